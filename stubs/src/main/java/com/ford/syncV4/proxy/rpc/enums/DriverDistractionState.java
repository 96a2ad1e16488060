package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * whether the car is moving so that the phone must be locked.
 */
public enum DriverDistractionState {
	DD_OFF,
	DD_ON
}
