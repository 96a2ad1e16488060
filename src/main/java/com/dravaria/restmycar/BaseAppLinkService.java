package com.dravaria.restmycar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ford.syncV4.proxy.SyncProxyListener;

/**
 * Base of the in-car service: an Android service that listens to the SYNC proxy. It is started,
 * never bound.
 */
public abstract class BaseAppLinkService extends Service implements SyncProxyListener {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
