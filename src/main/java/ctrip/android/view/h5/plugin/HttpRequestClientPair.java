/*
 * Pairs an Apache HTTP request with an HttpClient in one holder with public mutable fields.
 */
package ctrip.android.view.h5.plugin;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

class HttpRequestClientPair {
	public HttpRequestBase request;
	public HttpClient client;

	public HttpRequestClientPair(HttpRequestBase request, HttpClient client) {
		this.request = request;
		this.client = client;
	}
}
