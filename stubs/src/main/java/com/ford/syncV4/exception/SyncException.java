package com.ford.syncV4.exception;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the failure of a call to the car, with its cause. A driver hands one to the app's onProxyClosed.
 */
public class SyncException extends Exception {

	private static final long serialVersionUID = 1L;

	private final SyncExceptionCause syncExceptionCause;

	public SyncException(String message, SyncExceptionCause cause) {
		super(message);
		this.syncExceptionCause = cause;
	}

	public SyncExceptionCause getSyncExceptionCause() {
		return syncExceptionCause;
	}
}
