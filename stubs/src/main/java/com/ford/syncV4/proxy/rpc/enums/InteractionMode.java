package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * whether the driver answers an interaction by voice and touch or by touch only.
 */
public enum InteractionMode {
	BOTH,
	MANUAL_ONLY
}
