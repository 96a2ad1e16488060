package com.ford.syncV4.proxy;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * a request the app sends to the car through SyncProxyALM.sendRPCRequest.
 */
public class RPCRequest {

	private Integer correlationID;

	public Integer getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(Integer correlationID) {
		this.correlationID = correlationID;
	}
}
