package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.TriggerSource;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car tells that the driver chose one of the app's commands.
 */
public class OnCommand {

	private Integer cmdID;
	private TriggerSource triggerSource;

	public Integer getCmdID() {
		return cmdID;
	}

	public void setCmdID(Integer cmdID) {
		this.cmdID = cmdID;
	}

	public TriggerSource getTriggerSource() {
		return triggerSource;
	}

	public void setTriggerSource(TriggerSource triggerSource) {
		this.triggerSource = triggerSource;
	}
}
