package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.Language;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the car tells that its language changed.
 */
public class OnLanguageChange {

	private Language language;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
}
