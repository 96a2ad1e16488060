/*
 * Wraps a DefaultHttpClient that is built on a PoolingClientConnectionManager, and forwards each
 * HttpClient call to it unchanged. Instances come only from newInstance, which can also set a
 * User-Agent on the client-wide parameters. The pooling manager lets several threads run requests
 * at once. close shuts that manager down, so it belongs after the last request.
 */
package com.dravaria.restmycar.util;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient over Apache HttpClient 4.5 that can be shared by threads and is closed with
 * {@link #close()}.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {

	/**
	 * Owns the connection pool, and every execute overload and both accessors go straight to it.
	 * Parameters changed through getParams therefore affect all later requests on every thread.
	 */
	private final DefaultHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// The pooling manager replaces the library's default manager, which serves one connection
		// at a time, so concurrent requests from different threads can each get a connection.
		delegate = new DefaultHttpClient(new PoolingClientConnectionManager());
		if (userAgent != null) {
			// Set on the client-wide params rather than on a request, so it applies to every
			// request sent through this client.
			HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
		}
	}

	/**
	 * @param userAgent the User-Agent header, or null for the library's default
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/** Releases the connections; the client is not used afterwards. */
	public void close() {
		// Shutting the manager down also closes idle kept-alive connections, which would otherwise
		// keep their sockets open.
		delegate.getConnectionManager().shutdown();
	}

	@Override
	public HttpParams getParams() {
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return delegate.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return delegate.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return delegate.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return delegate.execute(request, handler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
		return delegate.execute(request, handler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return delegate.execute(target, request, handler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
		return delegate.execute(target, request, handler, context);
	}
}
