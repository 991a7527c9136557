/*
 * Parsed form of a server response. It holds the prefix (data handling type and version) and
 * header fields such as encoding, response code, token, service code, message number, client id
 * and a last-packet flag. It also holds error details for failures and the raw prefix, header and
 * body bytes. It is a plain holder filled through setters; readers use getCharsetName to decode
 * text.
 */
package ctrip.business.comm;

/**
 * 解析后的响应: 前缀(处理方式、版本)、报文头各字段、失败时的错误信息, 以及头和体的原始字节
 */
public class ResponseDataBean {

    private int dataHandleType = 0;
    private int version = 0;
    private int encodingCode = 0;// 0:GBK,1:UTF-8,2:PB
    private int responseCode = 0;// 0 成功, 1 失败, 2 重发
    private String token = "";
    private String serviceCode = "";
    private String messageNumber = "";
    private String clientId = "";
    /**
     * isLast starts true, so the response counts as the final packet unless a setter clears it.
     */
    private boolean isLast = true;
    /**
     * errorCode and errorInfor hold failure details and stay 0 and "" for a response that was
     * never marked failed.
     */
    private int errorCode = 0;
    private String debugInfor = "";
    private String errorInfor = "";
    /**
     * The byte arrays start null and are stored and returned by reference, with no copy.
     */
    private byte[] headPrefixData = null;
    private byte[] headData = null;
    private byte[] bodyData = null;

    public String getCharsetName() {
        // Only encoding 0 maps to GBK; both 1 (UTF-8) and 2 (PB) return "UTF-8".
        return encodingCode == 0 ? "GBK" : "UTF-8";
    }

    public int getDataHandleType() {
        return dataHandleType;
    }

    public void setDataHandleType(int dataHandleType) {
        this.dataHandleType = dataHandleType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEncodingCode() {
        return encodingCode;
    }

    public void setEncodingCode(int encodingCode) {
        this.encodingCode = encodingCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDebugInfor() {
        return debugInfor;
    }

    public void setDebugInfor(String debugInfor) {
        this.debugInfor = debugInfor;
    }

    public String getErrorInfor() {
        return errorInfor;
    }

    public void setErrorInfor(String errorInfor) {
        this.errorInfor = errorInfor;
    }

    public byte[] getHeadPrefixData() {
        return headPrefixData;
    }

    public void setHeadPrefixData(byte[] headPrefixData) {
        this.headPrefixData = headPrefixData;
    }

    public byte[] getHeadData() {
        return headData;
    }

    public void setHeadData(byte[] headData) {
        this.headData = headData;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }
}
