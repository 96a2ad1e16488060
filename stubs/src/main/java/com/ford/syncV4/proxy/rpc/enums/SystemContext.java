package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * what the car's display is busy with, as an HMI status tells.
 */
public enum SystemContext {
	SYSCTXT_MAIN,
	SYSCTXT_VRSESSION,
	SYSCTXT_MENU
}
