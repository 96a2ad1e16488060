package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the outcome the car gives in a response.
 */
public enum Result {
	SUCCESS,
	ABORTED,
	GENERIC_ERROR
}
