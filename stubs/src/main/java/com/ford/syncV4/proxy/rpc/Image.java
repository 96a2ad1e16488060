package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ImageType;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * an icon on the car's display.
 */
public class Image {

	private ImageType imageType;
	private String value;

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
