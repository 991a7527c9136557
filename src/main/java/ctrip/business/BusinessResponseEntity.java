/*
 * Carries the outcome of one business request: a state string, an error code and messages, and the
 * parsed response bean. A new instance starts as a success with error code 0, empty messages and
 * no bean, so any other outcome has to be set explicitly with RESPONSE_FAIL or RESPONSE_CANCEL.
 */
package ctrip.business;

public class BusinessResponseEntity {

	/**
	 * Callers compare the state with equals against these strings, not as numbers.
	 */
	public static final String RESPONSE_SUCCES = "0";
	public static final String RESPONSE_FAIL = "1";
	public static final String RESPONSE_CANCEL = "2";

	private int errorCode;

	public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;


	private CtripBusinessBean responseBean = null;

	private String responseState = RESPONSE_SUCCES;
	private String errorInfo = "";
	private String addInfo = "";

	private BusinessResponseEntity() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public static BusinessResponseEntity getInstance() {
		return new BusinessResponseEntity();
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getAddInfo() {
		return addInfo;
	}


	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}

	public void setResponseBean(CtripBusinessBean inputBean) {
		this.responseBean = inputBean;
	}

	public CtripBusinessBean getResponseBean() {
		return responseBean;
	}

	
	public void setResponseState(String inputName) {
		this.responseState = inputName;
	}

	public String getResponseState() {
		return responseState;
	}


}
