package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car's hardware buttons an app can subscribe to; CUSTOM_BUTTON stands for the app's soft buttons.
 */
public enum ButtonName {
	CUSTOM_BUTTON,
	PRESET_0,
	PRESET_1,
	PRESET_2,
	PRESET_3,
	PRESET_4,
	PRESET_5,
	PRESET_6,
	PRESET_7,
	PRESET_8,
	PRESET_9
}
