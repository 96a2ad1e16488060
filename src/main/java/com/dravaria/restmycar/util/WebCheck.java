/*
 * Checks whether a host answers over HTTP. The caller sets the address, and optionally a Context,
 * then executes the task. doInBackground returns true only for a response code below 400. It
 * returns false when no URL is set, when there is no connection, or on any I/O error.
 */
package com.dravaria.restmycar.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dravaria.restmycar.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tests in the background whether "http://" + the URL answers; the result goes to onPostExecute.
 */
public class WebCheck extends AsyncTask<Void, Void, Boolean> {

	private static final int TIMEOUT = 5000;

	private String stringUrl;
	private Context context;

	public void setStringUrl(String stringUrl) {
		this.stringUrl = stringUrl;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// With a null context the connectivity check is skipped and the request is tried directly.
		if (stringUrl == null || (context != null && !Util.isConnected(context))) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL("http://" + stringUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// For example, 200 or 302 gives true, while 404 or 500 gives false.
			return connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (IOException e) {
			MyLog.d("Page not reachable: " + stringUrl + " " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}
}
