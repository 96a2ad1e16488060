package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.SoftButtonType;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * a button the app puts on the car's display.
 */
public class SoftButton {

	private Integer softButtonID;
	private String text;
	private SoftButtonType type;
	private Boolean isHighlighted;
	private Image image;

	public Integer getSoftButtonID() {
		return softButtonID;
	}

	public void setSoftButtonID(Integer softButtonID) {
		this.softButtonID = softButtonID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SoftButtonType getType() {
		return type;
	}

	public void setType(SoftButtonType type) {
		this.type = type;
	}

	public Boolean getIsHighlighted() {
		return isHighlighted;
	}

	public void setIsHighlighted(Boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
