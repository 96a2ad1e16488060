package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.Language;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * asks the car to register the app again in other languages.
 */
public class ChangeRegistration extends com.ford.syncV4.proxy.RPCRequest {

	private Language language;
	private Language hmiDisplayLanguage;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Language getHmiDisplayLanguage() {
		return hmiDisplayLanguage;
	}

	public void setHmiDisplayLanguage(Language hmiDisplayLanguage) {
		this.hmiDisplayLanguage = hmiDisplayLanguage;
	}
}
