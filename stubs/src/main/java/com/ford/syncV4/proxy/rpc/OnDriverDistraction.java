package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car tells whether the driver is distracted by driving.
 */
public class OnDriverDistraction {

	private DriverDistractionState state;

	public DriverDistractionState getState() {
		return state;
	}

	public void setState(DriverDistractionState state) {
		this.state = state;
	}
}
