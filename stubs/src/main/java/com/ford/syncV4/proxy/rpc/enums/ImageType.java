package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * where an image comes from; STATIC is one of the car's built-in icons.
 */
public enum ImageType {
	STATIC
}
