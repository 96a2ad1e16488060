package com.ford.syncV4.proxy.rpc;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car answers a vehicle data request.
 */
public class GetVehicleDataResponse extends com.ford.syncV4.proxy.RPCResponse {

	private GPSData gps;

	public GPSData getGps() {
		return gps;
	}

	public void setGps(GPSData gps) {
		this.gps = gps;
	}
}
