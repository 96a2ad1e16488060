package com.ford.syncV4.proxy;

import com.ford.syncV4.proxy.rpc.enums.Result;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car's answer to a request.
 */
public class RPCResponse {

	private Result resultCode;

	public Result getResultCode() {
		return resultCode;
	}

	public void setResultCode(Result resultCode) {
		this.resultCode = resultCode;
	}
}
