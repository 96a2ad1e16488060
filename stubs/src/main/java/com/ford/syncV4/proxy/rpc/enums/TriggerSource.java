package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * how the driver chose a command or an answer: from the menu (touch) or by voice.
 */
public enum TriggerSource {
	TS_MENU,
	TS_VR
}
