package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * a piece of text for the car's voice.
 */
public class TTSChunk {

	private SpeechCapabilities type;
	private String text;

	public SpeechCapabilities getType() {
		return type;
	}

	public void setType(SpeechCapabilities type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
