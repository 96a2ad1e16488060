package com.ford.syncV4.exception;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * why the connection to the car failed or closed.
 */
public enum SyncExceptionCause {
	SYNC_PROXY_CYCLED,
	BLUETOOTH_DISABLED,
	SYNC_CONNECTION_FAILED,
	SYNC_PROXY_DISPOSED
}
