/*
 * Carries one business request through its send attempts. buildRequest frames the request entity
 * into bytes, callers fill in the connection, timings and response bytes through setters, and
 * buildResponse parses those bytes into a response bean. failType records the stage that failed,
 * with NO_FAIL meaning success; shouldRetry, shouldRepeat and shouldAntiBot read it and the parsed
 * response. resetResult archives an attempt into the trace list and clears the results so the same
 * task can be sent again, while cancellation is looked up by the request token.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class Task
{
	/**
	 * Snapshot of one finished attempt, taken by resetResult; the port is stored as text.
	 */
	public static class TaskExpTraceModel {
		
		public String ipForLog = "";
		public String portForLog = "";
		public String failTypeCode = "";
		public Exception exception = null;
		
		public TaskExpTraceModel() {
			super();
		}
	}

    private RequestDataBean requestDataBean;
    /**
     * One entry per resetResult call, in call order; getTaskTraceList returns this list itself.
     */
    private ArrayList<TaskExpTraceModel> traceList = new ArrayList<TaskExpTraceModel>();
    
    private String startTime = "";
    private String endTime = "";
    private long connectionTime = 0;
    private long serializationTime = 0;
    private long serviceTime = 0;
    private long deserializationTime = 0;

    private String ipForLog = "";
    private int portForLog = 0;
    private String businessCode = "";
    private String token = "";
    
    /**
     * Framed bytes from the last build, ready to send.
     */
    private byte[] requestData = null;
	/**
	 * Unframed input kept by buildRequest so that reBuildRequest can frame it again.
	 */
	private byte[] rawRequestData = null;
    
    private int responseLength = 0;
    private byte[] responseData = null;
    
    private ResponseDataBean responseDataBean = null;
    
    private Exception exception = null;
    
    private AbstractConnection connection = null;

    private boolean responseFromShortConn = false;
    
    private long serialNumber = 0;
    
    private boolean needRetryPort = false;
    
    private int requestCount = 0;
    
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;
	private boolean retried = false;
    
    private BusinessRequestEntity requestEntity = null;
    
    /**
     * The entity and its request bean must be non-null; the service code and token are read from
     * them once, here.
     */
    public Task(BusinessRequestEntity entity) {
        super();
        requestEntity = entity;
        businessCode = entity.getRequestBean().getRealServiceCode();
        token = entity.getToken();
    }
    
    /**
     * The new task shares the request entity and the framed request bytes. Everything else starts
     * fresh, including the trace list, timings, results and the unframed input.
     */
    public Task copy() {
    	Task task = new Task(requestEntity);
    	task.setRequestData(requestData);
    	
    	return task;
    }
    
    /**
     * Cancellation is looked up by token rather than stored on the task.
     */
    public boolean isCanceled() {
		return ThreadStateManager.isThreadStateCancel(token);
    }
    
    /**
     * A keep-alive connection is handed back to its pool with remove status instead of being
     * closed directly; any other connection is closed. Exceptions are printed and swallowed.
     */
    public synchronized void cancel() {
    	try {
	    	if ( connection != null ) {
	    		
    			if (connection instanceof KeepAliveConnection)
    				KeepAliveManager.getInstance().getConnectionPool().returnObject((KeepAliveConnection)connection, ConnectionStatus.remove);
    			else
    				connection.closeConnection();
	    	} 
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * On failure, failType becomes BUILD_REQUEST_DATA_FAIL and the exception is kept, while the
     * previous request bytes stay in place.
     */
    public void buildRequest(byte[] requestData) {
    	try {
    		rawRequestData = requestData;
    		requestDataBean = ProcoltolHandle.buileRequest(requestData, requestEntity);
	        this.requestData = requestDataBean.totelData;
	        serialNumber = requestDataBean.serialNumber;
    	}catch(Exception e) {
    		setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
    		exception = e;
    	}
    }
    
    /**
     * Needs buildRequest to have stored the input first. Replaces the request bean, the framed
     * bytes and the serial number.
     */
    public void reBuildRequest() {
    	try {
    		requestDataBean = ProcoltolHandle.buileRequest(rawRequestData, requestEntity);
    		this.requestData = requestDataBean.totelData;
    		serialNumber = requestDataBean.serialNumber;
    	}catch(Exception e) {
    		setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
    		exception = e;
    	}
    }
    
    /**
     * Parsing is skipped once any failure is recorded or the token is canceled, so
     * responseDataBean stays null in those cases.
     */
    public void buildResponse() {
    	if (isSuccess() && !isCanceled()) {
	    	try {
	    		responseDataBean = ProcoltolHandle.buileResponse(getResponseData());
	        }catch(Exception e) {
	        	setFailType(TaskFailEnum.BUILD_RESPONSE_DATA_FAIL);
	    		exception = e;
	        }
      }
    }

	/**
	 * Records this attempt's fail code, exception, address and port, then clears the failure and
	 * response fields. Request data, timings, the request count and the retry flags are kept for
	 * the next attempt.
	 */
	public void resetResult() {
		TaskExpTraceModel traceModel = new TaskExpTraceModel();
		traceModel.failTypeCode = getFailTypeCode();
		traceModel.exception = getException();
		traceModel.ipForLog = getIpForLog();
		traceModel.portForLog = getPortString();
		traceList.add(traceModel);
		
		failType = TaskFailEnum.NO_FAIL;

		exception = null;
		
		responseLength = 0;
		responseData = null;
		responseDataBean = null;
		
		responseFromShortConn = false;
	}
    
    
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public long getConnectionTime() {
		return connectionTime;
	}
	public void setConnectionTime(long connectionTime) {
		this.connectionTime = connectionTime;
	}
	public long getSerializationTime() {
		return serializationTime;
	}
	public void setSerializationTime(long serializationTime) {
		this.serializationTime = serializationTime;
	}
	public long getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(long serviceTime) {
		this.serviceTime = serviceTime;
	}
	public long getDeserializationTime() {
		return deserializationTime;
	}
	public void setDeserializationTime(long deserializationTime) {
		this.deserializationTime = deserializationTime;
	}
	public ArrayList<TaskExpTraceModel> getTaskTraceList() {
		return traceList;
	}
	public String getIpForLog() {
		return ipForLog;
	}
	public void setIpForLog(String ipForLog) {
		this.ipForLog = ipForLog;
	}
	public String getPortString() {
		return String.valueOf(portForLog);
	}
	public int getPortForLog() {
		return portForLog;
	}
	public void setPortForLog(int portForLog) {
		this.portForLog = portForLog;
	}
	public String getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public BusinessRequestEntity getRequestEntity() {
		return requestEntity;
	}
	public void setRequestEntity(BusinessRequestEntity requestEntity) {
		this.requestEntity = requestEntity;
	}
	public byte[] getRequestData() {
		return requestData;
	}
	public void setRequestData(byte[] requestData) {
		this.requestData = requestData;
	}
	public int getResponseLength() {
		return responseLength;
	}
	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}
	public byte[] getResponseData() {
		return responseData;
	}
	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}
	public RequestDataBean getRequestDataBean() {
		return requestDataBean;
	}
	
	public ResponseDataBean getResponseDataBean() {
		return responseDataBean;
	}

	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	public AbstractConnection getConnection() {
		return connection;
	}
	public void setConnection(AbstractConnection connection) {
		this.connection = connection;
	}

	public boolean isResponseFromShortConn() {
		return responseFromShortConn;
	}

	public void setResponseFromShortConn(boolean isResponseFromShortConn) {
		this.responseFromShortConn = isResponseFromShortConn;
	}

	public String getSerialNumberString() {
		return String.valueOf(serialNumber);
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = this.serialNumber;
	}

	public boolean isNeedRetryPort() {
		return needRetryPort;
	}

	public void setNeedRetryPort(boolean needRetryPort) {
		this.needRetryPort = needRetryPort;
	}
	
	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public TaskFailEnum getFailType() {
		return failType;
	}

	public void setFailType(TaskFailEnum netFailType) {
		this.failType = netFailType;
	}
	public boolean isRetried() {
		return retried;
	}

	public void setRetried(boolean retried) {
		this.retried = retried;
	}

	public boolean isSuccess() {
		return failType == TaskFailEnum.NO_FAIL;
	}
	
	/**
	 * True for every failure except RECEIVE_BODY_FAIL, BUILD_RESPONSE_DATA_FAIL and
	 * SERIALIZE_RESPONSE_FAIL. For example, CONNECTION_FAIL and RESPONSE_REPEAT_FAIL give true,
	 * while success gives false.
	 */
	public boolean shouldRetry() {
		return failType != TaskFailEnum.NO_FAIL && failType != TaskFailEnum.RECEIVE_BODY_FAIL
				&& failType != TaskFailEnum.BUILD_RESPONSE_DATA_FAIL && failType != TaskFailEnum.SERIALIZE_RESPONSE_FAIL ;
	}
	
	/**
	 * True only when a parsed response carries response code 2.
	 */
	public boolean shouldRepeat() {
		return (getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 2);
	}
	
	/**
	 * True only for a parsed response with response code 1 and error code 90005.
	 */
	public boolean shouldAntiBot() {
		return (getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 1 &&
				getResponseDataBean().getErrorCode() == 90005);
	}
	
	/**
	 * Maps each constant, in declaration order, to 200 through 212 and wraps the number, so
	 * CONNECTION_FAIL gives "(-203)" and even NO_FAIL gives "(-200)". Every constant has a case,
	 * so a set failType always yields a wrapped code.
	 */
	public String getFailTypeCode() {
		String code = "";
		switch (failType){
		case NO_FAIL:
			code = "200";
			break;
		case GET_CONNECTION_FAIL:
			code = "201";
			break;
		case GET_IP_FAIL:
			code = "202";
			break;
		case CONNECTION_FAIL:
			code = "203";
			break;
		case SEND_DATA_FAIL:
			code = "204";
			break;
		case RECEIVE_LENGTH_FAIL:
			code = "205";
			break;
		case RECEIVE_BODY_FAIL:
			code = "206";
			break;
		case BUILD_REQUEST_DATA_FAIL:
			code = "207";
			break;
		case BUILD_RESPONSE_DATA_FAIL:
			code = "208";
			break;
		case SERIALIZE_REQUEST_FAIL:
			code = "209";
			break;
		case SERIALIZE_RESPONSE_FAIL:
			code = "210";
			break;
		case RESPONSE_REPEAT_FAIL:
			code = "211";
			break;
		case RESPONSE_LENGTH_INVALID:
			code = "212";
			break;
		}
		if (!StringUtil.emptyOrNull(code))
			code = "(-" +code + ")";
		
		return code;
	}

}
