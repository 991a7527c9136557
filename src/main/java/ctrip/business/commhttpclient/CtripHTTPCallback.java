/*
 * Marks a callback for HTTP requests made through the OkHttp client.
 */
package ctrip.business.commhttpclient;

public interface CtripHTTPCallback extends com.squareup.okhttp.Callback {
}
