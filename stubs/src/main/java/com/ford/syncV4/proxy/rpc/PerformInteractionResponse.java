package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.TriggerSource;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car answers an interaction with the driver's choice.
 */
public class PerformInteractionResponse extends com.ford.syncV4.proxy.RPCResponse {

	private Integer choiceID;
	private TriggerSource triggerSource;

	public Integer getChoiceID() {
		return choiceID;
	}

	public void setChoiceID(Integer choiceID) {
		this.choiceID = choiceID;
	}

	public TriggerSource getTriggerSource() {
		return triggerSource;
	}

	public void setTriggerSource(TriggerSource triggerSource) {
		this.triggerSource = triggerSource;
	}
}
