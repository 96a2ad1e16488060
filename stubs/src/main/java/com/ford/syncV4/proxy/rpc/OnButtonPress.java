package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ButtonName;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car tells that the driver pressed a subscribed button or a soft button (then customButtonName is the soft button's id).
 */
public class OnButtonPress {

	private ButtonName buttonName;
	private Integer customButtonName;

	public ButtonName getButtonName() {
		return buttonName;
	}

	public void setButtonName(ButtonName buttonName) {
		this.buttonName = buttonName;
	}

	public Integer getCustomButtonName() {
		return customButtonName;
	}

	public void setCustomButtonName(Integer customButtonName) {
		this.customButtonName = customButtonName;
	}
}
