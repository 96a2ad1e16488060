package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car tells how far the app is in front and what the display is doing.
 */
public class OnHMIStatus {

	private HMILevel hmiLevel;
	private AudioStreamingState audioStreamingState;
	private SystemContext systemContext;

	public HMILevel getHmiLevel() {
		return hmiLevel;
	}

	public void setHmiLevel(HMILevel hmiLevel) {
		this.hmiLevel = hmiLevel;
	}

	public AudioStreamingState getAudioStreamingState() {
		return audioStreamingState;
	}

	public void setAudioStreamingState(AudioStreamingState audioStreamingState) {
		this.audioStreamingState = audioStreamingState;
	}

	public SystemContext getSystemContext() {
		return systemContext;
	}

	public void setSystemContext(SystemContext systemContext) {
		this.systemContext = systemContext;
	}
}
