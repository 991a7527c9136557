/*
 * Holds the settings for one outgoing business request: the business ID, the request bean,
 * connection, retry, encryption, encoding and protocol-buffer flags, a token, a trace ID and a
 * read timeout. Instances come only from getInstance, which returns a new object on each call. The
 * defaults are a long connection, retry on, no encryption, UTF-8, no protocol buffer and a read
 * timeout of 15000.
 */
package ctrip.business;

public class BusinessRequestEntity {
	
	private int businessID;
	private CtripBusinessBean requestBean;

	private boolean shortConn = false;
	private boolean needRetry = true;
	private boolean needEncrypted = false;
	private boolean utf8Encoded = true;
	private boolean protocolBuffer = false;

	private boolean needLoggingTraceID = false;
	private String token;
	/**
	 * Starts as an empty string rather than null, unlike token, which stays null until it is set.
	 */
	private String traceID = "";

	private long readTimeoutInterval = 15000;

	private BusinessRequestEntity() {
		super();
	}

	public static BusinessRequestEntity getInstance() {
		return new BusinessRequestEntity();
	}

	/**
	 * Encoding charset for json and xml packet.
	 */
	public String getEncodingCharset() {
		// Returns GBK when the UTF-8 flag is cleared; these are the only two charsets this method
		// can return.
		return utf8Encoded ? "UTF-8" : "GBK";
	}

	/**
	 * Get the business ID when doing business load balance.
	 */
	public int getBusinessID() {
		return businessID;
	}

	public void setBusinessID(int businessID) {
		this.businessID = businessID;
	}

	public void setRequestBean(CtripBusinessBean inputBean) {
		requestBean = inputBean;
	}

	public CtripBusinessBean getRequestBean() {
		return requestBean;
	}



	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Short connection with server for one time.
	 */
	public boolean isShortConn() {
		return shortConn;
	}

	public void setShortConn(boolean shortConn) {
		this.shortConn = shortConn;
	}

	public boolean isNeedRetry() {
		return needRetry;
	}


	public void setNeedRetry(boolean needRetry) {
		this.needRetry = needRetry;
	}

	public boolean isNeedEncrypted() {
		return needEncrypted;
	}

	public void setNeedEncrypted(boolean needEncrypted) {
		this.needEncrypted = needEncrypted;
	}

	public boolean isUTF8Encoded() {
		return utf8Encoded;
	}


	public void setUTF8Encoded(boolean isUTF8Encoded) {
		this.utf8Encoded = isUTF8Encoded;
	}
	
	public boolean isProtocolBuffer() {
		return this.protocolBuffer;
	}
	
	public void setProtocolBuffer(boolean isProtocolBufferEncoded) {
		this.protocolBuffer = isProtocolBufferEncoded;
	}

	public boolean isNeedLoggingTraceID() {
		return needLoggingTraceID;
	}

	public void setNeedLoggingTraceID(boolean needLoggingTraceID) {
		this.needLoggingTraceID = needLoggingTraceID;
	}

	public String getTraceID() {
		return traceID;
	}

	public void setTraceID(String traceID) {
		this.traceID = traceID;
	}

	public long getReadTimeoutInterval() {
		return readTimeoutInterval;
	}

	public void setReadTimeoutInterval(long readTimeoutInterval) {
		this.readTimeoutInterval = readTimeoutInterval;
	}


}
