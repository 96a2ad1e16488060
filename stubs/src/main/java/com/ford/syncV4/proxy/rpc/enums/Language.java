package com.ford.syncV4.proxy.rpc.enums;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the languages of the car's display and speech.
 */
public enum Language {
	EN_GB,
	DE_DE
}
