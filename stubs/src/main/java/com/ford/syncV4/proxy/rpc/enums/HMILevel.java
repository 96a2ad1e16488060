package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * how far the app is in front on the car's display.
 */
public enum HMILevel {
	HMI_FULL,
	HMI_LIMITED,
	HMI_BACKGROUND,
	HMI_NONE
}
