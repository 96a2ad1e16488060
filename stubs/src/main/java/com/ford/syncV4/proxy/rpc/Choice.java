package com.ford.syncV4.proxy.rpc;

import java.util.Vector;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * one answer of a choice set, with the words the driver may say for it.
 */
public class Choice {

	private Integer choiceID;
	private String menuName;
	private Vector<String> vrCommands;
	private Image image;

	public Integer getChoiceID() {
		return choiceID;
	}

	public void setChoiceID(Integer choiceID) {
		this.choiceID = choiceID;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public Vector<String> getVrCommands() {
		return vrCommands;
	}

	public void setVrCommands(Vector<String> vrCommands) {
		this.vrCommands = vrCommands;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
