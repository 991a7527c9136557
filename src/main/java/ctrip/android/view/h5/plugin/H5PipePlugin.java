/*
 * Bridges JavaScript calls from an H5 page to native network requests and answers each one through
 * callBackToH5 with the caller's sequenceId. sendH5PipeRequest sends a service request through one
 * of two sender singletons and CtripServerManager. sendHTTPPipeRequest runs a raw HTTP GET or POST
 * on a new thread via sendHTTPRequest. Pending HTTP requests are kept by sequenceId in the static
 * inRequestDict so abortHTTPRequest and clear can cancel them, and each finished request removes
 * its own entry. Cookies from each HTTP response go into the static cookieStore, which is attached
 * to the next request and echoed back to the page.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.H5PipeRequestSender;
import ctrip.sender.widget.PlatformPiplineRequestSender;
import ctrip.viewcache.widget.H5PipeCachebean;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class H5PipePlugin extends H5Plugin {
	public static String TAG = "Pipe_a";
	/**
	 * Keys of the map that sendHTTPRequest returns; the worker thread in sendHTTPPipeRequest reads
	 * them back to build the page's reply.
	 */
	private static final String kResponseStringKey = "kResponseStringKey";
	private static final String kErrorReasonStringKey = "kErrorReasonStringKey";
	/**
	 * Shared by all plugin instances and threads: after each executed request it is replaced by
	 * that client's store, and it is set on the next request's client, so cookies carry over
	 * between pipe calls.
	 */
	public static CookieStore cookieStore;

	/**
	 * 保存正在处理的HTTP管道的请求（主线程和安卓内部线程要同时处理此map，故采用并行效率更高的ConcurrentHashMap）
	 */
	private static ConcurrentHashMap<String, HttpRequestClientPair> inRequestDict;

	public H5PipePlugin() {

	}

	public H5PipePlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}

	public H5PipePlugin(H5WebView webView) {
		super(webView);
	}

	/**
	 * Aborts every pending HTTP pipe request of any plugin, since the map is static. Entries stay
	 * in the map until each request's own cleanup in sendHTTPRequest removes them.
	 */
	@Override
	public void clear() {
		super.clear();
		if (inRequestDict != null && inRequestDict.size() > 0) {
			Set<Map.Entry<String, HttpRequestClientPair>> entrySet = inRequestDict
					.entrySet();
			for (Map.Entry<String, HttpRequestClientPair> pair : entrySet) {
				HttpRequestClientPair requestClientPair = pair.getValue();
				if (requestClientPair != null) {
					abortConnection(requestClientPair.request,
							requestClientPair.client);
				}
			}
		}
	}

	/*
	 * 收到HTTP Pipe异步请求原路返回消息 Arguments字段内容： { "sequenceId": "xxx",
	 * "serviceCode": "xxx", "header": "dps header", // dps header字段内容 "data":
	 * "dps body", // dps body字段 "pipeType": NSinteger 0表示H5Pay相关请求 //
	 * 1表示Platform才有管道请求内容，可选字段，不传表示请求H5Pay相关内容 }
	 */
	@JavascriptInterface
	public void sendH5PipeRequest(String params) {
		writeLog(params);
		// Calls from a page whose URL the web view does not accept are dropped without any
		// callback.
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command = new H5URLCommand(params);
		JSONObject paramDict = command.getArgumentsDict();

		// Missing fields default to empty strings. The sequenceId is echoed in every reply so the
		// page can match it to its call.
		final String sequenceId = paramDict.optString("sequenceId", "");
		final String serviceCode = paramDict.optString("serviceCode", "");
		final String header = paramDict.optString("header", "");
		final String data = paramDict.optString("data", "");
		// A pipeType of 1 selects the platform sender; 0, a missing value or any other number
		// selects the H5Pay sender.
		final int pipeType = paramDict.optInt("pipeType", 0);

		// The sender fills this bean, and bussinessSuccess reads its result fields after the
		// request completes.
		final H5PipeCachebean cacheBean = new H5PipeCachebean();
		SenderResultModel senderResultModel;
		if (pipeType == 1) {
			senderResultModel = PlatformPiplineRequestSender.getInstance()
					.sendGetPlatformPiplineResponse(cacheBean, serviceCode,
							header, data);
		} else {
			senderResultModel = H5PipeRequestSender.getInstance()
					.sendGetH5PayServiceMap(cacheBean, serviceCode, header,
							data);
		}

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		// All four flags are switched off, so outcomes reach the page only through the callbacks
		// registered below.
		builder.setJumpFirst(false).setbIsCancleable(false)
				.setbIsShowErrorInfo(false).setbShowCover(false);

		// 配置页面联动方案
		CtripBussinessExchangeModel ctripBussinessExchangeModel = builder
				.create();
		ctripBussinessExchangeModel
				.addServerInterface(new BaseServerInterface() {

					@Override
					public void bussinessSuccess(String bussinessToken,
							ResponseModel responseModel, boolean gotoFirst) {
						// On success the reply carries the sequenceId plus the bean's
						// resultMessage, resultHead, result and resultBody.
						try {
							JSONObject response = new JSONObject();
							response.put("sequenceId", sequenceId);
							response.put("resultMessage",
									cacheBean.resultMessage);
							response.put("resultHead", cacheBean.resultHead);
							response.put("result", cacheBean.result);
							response.put("resultBody", cacheBean.resultBody);
							callBackToH5(command.getCallbackTagName(), response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void bussinessStar(SenderResultModel senderResultModel) {

					}

					@Override
					public void bussinessFail(String bussinessToken,
							ResponseModel responseModel, boolean gotoFirst) {
						// On failure the reply carries only the sequenceId and the error info
						// taken from the response model.
						try {
							JSONObject errorInfo = new JSONObject();
							errorInfo.put("sequenceId", sequenceId);
							errorInfo.put("errorInformation",
									responseModel.getErrorInfo());
							callBackToH5(command.getCallbackTagName(),
									errorInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void bussinessCancel(String bussinessToken,
							ResponseModel responseModel) {

					}
				});

		// Starts the request; the interface methods above are invoked when it finishes.
		CtripServerManager.getTargetNow(ctripBussinessExchangeModel, h5Fragment,
				null);
	}

	/*
	 * 收到Abort HTTP异步请求消息 Arguments字段内容： { "sequenceId": "xxx" " #管道请求的唯一标识 }
	 */
	@JavascriptInterface
	public void abortHTTPRequest(String params) {
		// Unlike the send methods, this does not check the page. An unknown or already finished
		// sequenceId leaves nothing to abort but still gets a reply.
		writeLog(params);
		H5URLCommand command = new H5URLCommand(params);
		String sequenceId = command.getArgumentsDict()
				.optString("sequenceId", "");
		HttpRequestClientPair clientPair = inRequestDict != null ? inRequestDict.get(sequenceId) : null;
		if (clientPair != null) {
			// The abort runs on a background thread. The request's worker still reaches its own
			// finally block and sends its own callback.
			abortConnection(clientPair.request, clientPair.client);
			inRequestDict.remove(sequenceId);
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("sequenceId", sequenceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply echoes the sequenceId whether or not a pending request was found.
		callBackToH5(command.getCallbackTagName(), jsonObject);
	}

	/*
	 * 收到HTTP请求报文的消息 Arguments字段内容： { "baseURL": " # Http请求的baseURL
	 * "path": " # Http请求的请求路径 "method": "GET or POST", " #Http请求的方法，只有这两种
	 * "header": { // Http请求的header字典,可能为空 "HeadKey1": "HeadValue1" },
	 * "parameters": array [1,2,3] # GET或者POST方法的参数，类型为字符串数组, 可能为空,
	 * "sequenceId": "xxx" " # 管道请求的唯一标识 }
	 */
	@JavascriptInterface
	public void sendHTTPPipeRequest(String params) {
		writeLog(params);
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command = new H5URLCommand(params);
		JSONObject paramDict = command.getArgumentsDict();
		final String baseURL = paramDict.optString("baseURL", "");
		final String path = paramDict.optString("path", "");
		final String method = paramDict.optString("method", "");
		// The header and parameters arrive as JSON text and are parsed in sendHTTPRequest; text
		// that cannot be parsed is ignored rather than failing the call.
		String header = paramDict.optString("header", "");
		final String parameters = paramDict.optString("parameters", "");
		final String sequenceId = paramDict.optString("sequenceId", "");

		// The map must exist before sendHTTPRequest stores the request into it. It is created on
		// the first HTTP pipe call and then kept for the life of the process.
		if (inRequestDict == null) {
			inRequestDict = new ConcurrentHashMap<String, HttpRequestClientPair>();
		}

		// 将http请求放入子线程中
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = sendHTTPRequest(baseURL, path,
						method, header, parameters, sequenceId);
				if (map != null) {
					String responseString = map.get(kResponseStringKey);
					String errorReason = map.get(kErrorReasonStringKey);
					JSONObject responseObj = new JSONObject();
					try {
						responseObj.put("sequenceId", sequenceId);
						responseObj.put("responseString", responseString);

						// Every cookie in the shared store is returned as a name-to-value entry. A
						// repeated name keeps the last value, and cookies with an empty name are
						// skipped.
						JSONObject cookieObj = new JSONObject();
						if (cookieStore != null) {
							List<Cookie> cookies = cookieStore.getCookies();
							if (cookies != null) {
								for (int i = 0; i < cookies.size(); i++) {
									Cookie cookie = cookies.get(i);
									String key = cookie.getName();
									String value = cookie.getValue();
									if (!StringUtil.emptyOrNull(key)) {
										cookieObj.put(key, value);
									}
								}
							}
						}
						responseObj.put("responseCookie", cookieObj);
						// org.json drops a key whose value is null, so responseString or errorInfo
						// is absent when the request produced none.
						responseObj.put("errorInfo", errorReason);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs even if building the JSON fails, so the page still gets a reply and
						// the pending entry is released.
						callBackToH5(command.getCallbackTagName(), responseObj);
						inRequestDict.remove(sequenceId);
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a fresh client on every call with these settings: HTTP/1.1 with UTF-8 content; plain
	 * sockets on port 80 and KeyStoreSSLSocketFactory on 443 over an empty key store of the
	 * default type; a thread-safe connection manager; a fixed browser user agent; no Expect:
	 * 100-continue; and a 15000 ms connection timeout. If any step throws, a default client
	 * without these settings is returned instead, so the result is never null.
	 */
	public static DefaultHttpClient getDefaultHttpClient() {
		DefaultHttpClient ret = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			KeyStoreSSLSocketFactory sslFactory = new KeyStoreSSLSocketFactory(
					trustStore);
			sslFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sslFactory, 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			ret = new DefaultHttpClient(conMgr, params);
			ret.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			ret.getParams()
					.setParameter(
							CoreProtocolPNames.USER_AGENT,
							"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
			ret.getParams().setParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
			ret.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
			HttpConnectionParams.setConnectionTimeout(ret.getParams(), 15000);
		} catch (Exception e) {
			ret = new DefaultHttpClient();
		}

		return ret;
	}
	
	/**
	 * 中断http请求
	 * @param hrb	请求对象
	 * @param httpclient 请求客户端
	 */
	private static void abortConnection(final HttpRequestBase hrb,
			final HttpClient httpclient) {
		if (hrb == null && httpclient == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Cancel the request
				if (hrb != null) {
					hrb.abort();
				}
				// Close the connection
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 将参数JSONArray转为List
	 */
	private static List<NameValuePair> getParamsList(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		List<NameValuePair> params = null;
		try {
			params = new ArrayList<NameValuePair>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String str = jsonArray.getString(i);
				int sepIndex = str.indexOf("=");
				if (sepIndex >= 0) {
					String paramStrName = str.substring(0, sepIndex);
					String paramStrValue = str.substring(sepIndex + 1);
					params.add(new BasicNameValuePair(paramStrName,
							paramStrValue));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Reads the first two bytes as a big-endian value: bytes 0x1f and 0x8b give (0x1f << 8) | 0x8b
	 * = 0x1f8b. The first byte is sign-extended, so a lead byte of 0x80 or above yields a negative
	 * number, which can never equal the gzip magic.
	 */
	private static int getShort(byte[] data) {
		return (data[0] << 8) | (data[1] & 0xff);
	}

	/**
	 * 解析GZIP
	 */
	private static String getJsonStringFromGZIP(HttpResponse response) {
		String jsonString = null;
		InputStream is = null;
		try {
			is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			// mark and reset let the two bytes peeked here be read again by the decoder or reader,
			// so no content is lost.
			bis.mark(2);
			// get the first two bytes to determine if the content is gzipped
			final byte[] header = new byte[2];
			int result = bis.read(header);
			// reset input pushback
			bis.reset();
			// check if the content is gzipped
			int headerData = getShort(header);
			// A one-byte read leaves the second header byte at zero, so only a full two-byte match
			// selects gzip.
			if (result != -1 && headerData == 0x1f8b) {
				is = new GZIPInputStream(bis);
			} else {
				is = bis;
			}
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			char[] data = new char[100];
			int readSize;
			StringBuffer sb = new StringBuffer();
			// Text is read 100 chars at a time until the reader reports the end of the stream.
			while ((readSize = reader.read(data)) > 0) {
				sb.append(data, 0, readSize);
			}
			jsonString = sb.toString();
			bis.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		return jsonString;
	}

	/**
	 * 发送HTTP请求
	 */
	public static HashMap<String, String> sendHTTPRequest(String baseUrl,
			String path, String method, String header, String parameters,
			String sequenceId) {
		// Runs one blocking request and returns a map that may hold the response text, an error
		// reason, both, or neither; it never returns null. Only GET and POST, in any case, are
		// built; any other method yields just the error 'invalid request'.
		JSONArray parametersJSONArray = null;
		try {
			if (!StringUtil.emptyOrNull(parameters)) {
				parametersJSONArray = new JSONArray(parameters);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject headerJSONObject = null;
		try {
			if (!StringUtil.emptyOrNull(header)) {
				headerJSONObject = new JSONObject(header);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// construct request
		HttpUriRequest request = null;
		DefaultHttpClient httpClient = getDefaultHttpClient();
		// 将已保存的cookie加入到Request请求中
		if (cookieStore != null) {
			LogUtil.e("HTTP管道，Request设置cookie");
			httpClient.setCookieStore(cookieStore);
		}
		if (method.equalsIgnoreCase("GET")) {
			// Parameters are appended to the query as given, without encoding: ['a=1','b=2'] gives
			// baseUrl + path + '?a=1&b=2' once the trailing '&' is cut.
			String url = baseUrl + path;
			if (parametersJSONArray != null && parametersJSONArray.length() > 0) {
				try {
					url += "?";
					for (int i = 0; i < parametersJSONArray.length(); i++) {
						String str = parametersJSONArray.getString(i);
						url += str + "&";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (url.endsWith("&")) {
					url = url.substring(0, url.length() - 1);
				}
			}

			try {
				// A malformed URL makes the constructor throw, which leaves request null and
				// produces the invalid-request error.
				request = new HttpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (method.equalsIgnoreCase("POST")) {
			try {
				request = new HttpPost(baseUrl + path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// POST parameters become a UTF-8 form body built by getParamsList; with no parameters
			// the body is left unset.
			if (request != null && parametersJSONArray != null && parametersJSONArray.length() > 0) {
				UrlEncodedFormEntity entity = null;
				try {
					entity = new UrlEncodedFormEntity(
							getParamsList(parametersJSONArray), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				((HttpPost) request).setEntity(entity);
			}
		}

		if (request == null) {
			HashMap<String, String> errorMap = new HashMap<String, String>();
			errorMap.put(kErrorReasonStringKey, "invalid request");
			return errorMap;
		}

		// save the client
		if (!StringUtil.emptyOrNull(sequenceId)) {
			HttpRequestClientPair requestClientPair = new HttpRequestClientPair(
					(HttpRequestBase) request, httpClient);
			inRequestDict.put(sequenceId, requestClientPair);
		}

		// set http header
		if (headerJSONObject != null) {
			Iterator<String> keys = headerJSONObject.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				String v = headerJSONObject.optString(k, "");
				// User-Agent replaces the client's default agent parameter instead of being sent
				// as a request header. Other keys go through setHeader, which replaces any earlier
				// value of the same name.
				if (k.equalsIgnoreCase("User-Agent")) {
					httpClient.getParams().setParameter(
							CoreProtocolPNames.USER_AGENT, v);
				} else {
					request.setHeader(k, v);
				}
			}
		}

		// execute
		HttpResponse response;
		String errorReason = null;
		String responseString = null;
		try {
			response = httpClient.execute(request);
			// Keeps this client's store, which now holds cookies from the response, as the shared
			// store for later requests.
			CookieStore cookie_store = httpClient.getCookieStore();
			if (cookie_store!=null) {
				cookieStore=cookie_store;
				LogUtil.e("HTTP管道，Response存储cookie");
			}
			responseString = getJsonStringFromGZIP(response);
			// A null result with no entity is not treated as an error; the map then carries
			// neither key.
			if (responseString == null && response.getEntity() != null) {
				errorReason = "failed to read response";
			}
		} catch (ClientProtocolException e) {
			errorReason = e.getLocalizedMessage();
		} catch (IOException e) {
			errorReason = e.getLocalizedMessage();
		} finally {
			// Runs after both success and failure: it releases this client's connections and drops
			// the pending entry.
			abortConnection((HttpRequestBase) request, httpClient);
			inRequestDict.remove(sequenceId);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		if (responseString != null) {
			map.put(kResponseStringKey, responseString);
		}
		if (errorReason != null) {
			map.put(kErrorReasonStringKey, errorReason);
		}
		return map;
	}

	/**
	 * 将Json数据转换成HashMap
	 */
	private static HashMap<String, String> JSONObjectToHashMap(
			JSONObject jsonObject) {
		HashMap<String, String> data = null;
		if (jsonObject == null) {
			return null;
		}
		data = new HashMap<String, String>();
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			String value = jsonObject.optString(key, "");
			data.put(key, value);
		}
		return data;
	}

}
