package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the kind of a speech chunk; TEXT is read out by the car's voice.
 */
public enum SpeechCapabilities {
	TEXT
}
