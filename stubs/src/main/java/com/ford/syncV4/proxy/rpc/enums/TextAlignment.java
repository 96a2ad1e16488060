package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the alignment of shown texts.
 */
public enum TextAlignment {
	CENTERED
}
