/*
 * Captures one request or response exchange of a task as a flat log record and turns it into a
 * JSON object for debug output. The two static builders decode the raw head-prefix, head and body
 * bytes with the bean's charset. They then pass the strings to buildLog, which fills the other
 * fields from the task, the current thread, the call stack, the clock and the shared client-id
 * configuration. A builder returns null when its bean is null or its charset name is not
 * supported.
 */
package ctrip.business.comm;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommLogModel {

    private Integer platformCode;
    private String ip;
    private String port;
    private String token;
    private String serviceCode;
    private String threadId;
    private String callerInfo;
    private Integer logType;
    private String dataHeadPrefix;
    private String dataHead;
    private String dataBody;
    /**
     * Whole seconds, not milliseconds; buildLog divides the clock value by 1000.
     */
    private long occurTime;
    /**
     * Both client-id fields start as empty strings rather than null, so a record that never went
     * through buildLog still writes these two keys.
     */
    private String clientId="";
    private String clientIdCreateByClient="";

    public Integer getPlatform_code() {
        return platformCode;
    }

    public void setPlatform_code(Integer platform_code) {
        this.platformCode = platform_code;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getService_code() {
        return serviceCode;
    }

    public void setService_code(String service_code) {
        this.serviceCode = service_code;
    }

    public String getThread_id() {
        return threadId;
    }

    public void setThread_id(String thread_id) {
        this.threadId = thread_id;
    }

    public String getCaller_info() {
        return callerInfo;
    }

    public void setCaller_info(String caller_info) {
        this.callerInfo = caller_info;
    }

    public Integer getLog_type() {
        return logType;
    }

    public void setLog_type(Integer log_type) {
        this.logType = log_type;
    }

    public String getData_headPrefix() {
        return dataHeadPrefix;
    }

    public void setData_headPrefix(String data_headPrefix) {
        this.dataHeadPrefix = data_headPrefix;
    }

    public String getData_head() {
        return dataHead;
    }

    public void setData_head(String data_head) {
        this.dataHead = data_head;
    }

    public String getData_body() {
        return dataBody;
    }

    public void setData_body(String data_body) {
        this.dataBody = data_body;
    }

    public long getOccur_time() {
        return occurTime;
    }

    public void setOccur_time(long occur_time) {
        this.occurTime = occur_time;
    }

    public String getClient_id() {
        return clientId;
    }

    public void setClient_id(String client_id) {
        this.clientId = client_id;
    }

    public String getClient_id_createByClient() {
        return clientIdCreateByClient;
    }

    public void setClient_id_createByClient(String client_id_createByClient) {
        this.clientIdCreateByClient = client_id_createByClient;
    }

    /**
     * Copies every field into a new JSONObject under snake_case keys. With org.json, putting a
     * null value removes the key, so unset Integer or String fields do not appear. The inner catch
     * prints a JSONException and the outer catch silently drops any other Throwable. In both cases
     * the object comes back with whatever keys were written before the failure.
     */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try{
        try {
            json.put("client_id", getClient_id());
            json.put("client_id_createByClient", getClient_id_createByClient());
            json.put("platform_code", getPlatform_code());
            json.put("ip", getIp());
            json.put("port", getPort());
            json.put("token", getToken());
            json.put("service_code", getService_code());
            json.put("thread_id", getThread_id());
            json.put("caller_info", getCaller_info());
            json.put("log_type", getLog_type());
            json.put("data_headPrefix", getData_headPrefix());
            json.put("data_head", getData_head());
            json.put("data_body", getData_body());
            json.put("occur_time", getOccur_time());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }catch(Throwable e){
            
        }
        return json;
    }

    /**
     * 请求组装
     */
    public static CommLogModel buildCommDataLogRequest(Task task, RequestDataBean requestDataBean) {
        // Stays null, and is returned as null, when the bean is absent or its charset name is not
        // supported; writeCommLog prints {} in that case.
        CommLogModel commDataLogRequest = null;
        if (null != requestDataBean) {
            byte[] body = requestDataBean.body;
            byte[] head = requestDataBean.head;
            byte[] headPrefix = requestDataBean.headPrefix;
            String charsetName = requestDataBean.charsetName;
            try {
                // All three byte arrays are decoded with the same charset, and log type 1 marks
                // the record as a request.
                commDataLogRequest = buildLog(task, new String(headPrefix, charsetName), new String(head, charsetName), new String(body, charsetName), 1);
            } catch (UnsupportedEncodingException e) {
                CommLogUtil.d("data_log", "UnsupportedEncodingException:"+e);
            }
        }
        return commDataLogRequest;
    }

    /**
     * 回包组装
     */
    public static CommLogModel buildCommDataLogResponse(Task task, ResponseDataBean responseDataBean) {
        CommLogModel commDataLogResponse = null;
        if (null != responseDataBean) {
            byte[] headPrefixData = responseDataBean.getHeadPrefixData();
            byte[] headData = responseDataBean.getHeadData();
            byte[] bodyData = responseDataBean.getBodyData();
            String charsetName = responseDataBean.getCharsetName();
            try {
                // Same steps as the request path but read through the bean's getters, with log
                // type 2 marking a response.
                commDataLogResponse = buildLog(task, new String(headPrefixData, charsetName), new String(headData, charsetName), new String(bodyData, charsetName), 2);
            } catch (UnsupportedEncodingException e) {
                CommLogUtil.d("data_log", "UnsupportedEncodingException:"+e);
            }
        }
        return commDataLogResponse;
    }

    private static CommLogModel buildLog(Task task, String headPrefix, String head, String body, int logType) {

        CommLogModel logModel = new CommLogModel();
        // Platform code is fixed at 1 for every record built here.
        logModel.setPlatform_code(1);
        logModel.setToken(task.getToken());
        logModel.setService_code(task.getBusinessCode());
        // The numeric thread id is stored as its decimal string, so id 42 becomes "42".
        logModel.setThread_id(Thread.currentThread().getId() + "");
        // Depth 2 skips describeCaller (frame 0) and buildLog (frame 1), so the recorded caller is
        // the public builder that invoked buildLog, not the code that called that builder.
        logModel.setCaller_info(describeCaller(2));
        logModel.setLog_type(logType);
        logModel.setData_headPrefix(headPrefix);
        logModel.setData_head(head);
        logModel.setData_body(body);
        // Integer division truncates to whole seconds, so 12345678 ms gives 12345.
        logModel.setOccur_time(System.currentTimeMillis() / 1000);
        logModel.setIp(task.getIpForLog());
        logModel.setPort(task.getPortString());
        // Both client ids come from the CommConfig singleton, so its config source must be set
        // before any record is built.
        logModel.setClient_id(CommConfig.getInstance().getCommConfigSource().getClientID());
        logModel.setClient_id_createByClient(CommConfig.getInstance().getCommConfigSource().getClientIDByClient());
        return logModel;
    }

    /**
     * Returns a string of the form #Class.method()|:N for the stack frame that lies depth levels
     * above this method. For example, it yields
     * #ctrip.business.comm.CommLogModel.buildCommDataLogRequest()|:N when called from buildLog
     * with depth 2.
     */
    private static String describeCaller(int depth) {
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[depth];
        return "#" + caller.getClassName() + "." + caller.getMethodName()
                + "()|:" + caller.getLineNumber();
    }

}
