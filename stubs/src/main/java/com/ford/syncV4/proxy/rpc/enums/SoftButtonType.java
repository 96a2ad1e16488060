package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * what a soft button shows; SBT_BOTH is text and image.
 */
public enum SoftButtonType {
	SBT_BOTH
}
