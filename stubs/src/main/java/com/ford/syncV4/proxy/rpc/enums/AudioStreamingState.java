package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * whether the car plays the app's audio, as an HMI status tells.
 */
public enum AudioStreamingState {
	AUDIBLE,
	NOT_AUDIBLE
}
