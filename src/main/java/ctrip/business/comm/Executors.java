/*
 * Runs one business request end to end: it serializes the request bean into a Task, sends it over
 * a payment short connection, a pooled keep-alive connection or a plain short connection, then
 * deserializes the body and maps the outcome onto a BusinessResponseEntity. The Task is the shared
 * state that every helper reads and writes: fail type, exception, timings, response data and retry
 * flags. doService must serialize before sending and must decide cancel or anti-bot before any
 * result mapping. refreshClientIDIfNeed reuses doService to fetch a new client ID, and a static
 * flag keeps to one refresh at a time.
 */
package ctrip.business.comm;

import android.util.Log;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.Serialize;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;

public class Executors {

    /**
     * Guarded by the class lock for writes; true while a client ID refresh is running, so
     * concurrent callers return at once instead of starting a second request.
     */
    private static boolean clientIDRefreshing = false;

    /**
     * Returns a response whose state is "0" on success, "1" on failure with an error code and
     * message, or "2" when the task was canceled or blocked by anti-bot; clz is the bean type the
     * body is deserialized into.
     */
    public static BusinessResponseEntity doService(
            BusinessRequestEntity requestEntity, Class<?> clz) {

        long startTime = System.currentTimeMillis();
        BusinessResponseEntity responseEntity = BusinessResponseEntity
                .getInstance();

        Task task = new Task(requestEntity);
        task.setStartTime(DateUtil.getCurrentTime());

        long serializeStart = System.currentTimeMillis();
        // On a serialization error this returns null and records SERIALIZE_REQUEST_FAIL on the
        // task, so isSuccess below decides whether anything is sent at all.
        byte[] requestData = serializeRequest(task);
        task.buildRequest(requestData);
        long serializeEnd = System.currentTimeMillis();
        task.setSerializationTime(serializeEnd - serializeStart);

        // Cancellation is checked both before and after sending, because the task can be canceled
        // while a connection is running.
        if (task.isCanceled()) {
            responseEntity.setResponseState("2");
        } else {
            // Payment services are checked first, so they always use a short connection even when
            // the request asks for keep-alive.
            if (task.isSuccess()) {
                    /*当前请求是否是支付类请求
                     */
                if (NetworkConfig.isPaymentServices(task.getBusinessCode())) {
                    runPaymentService(task);
                    /*当前请求是否使用短连接
                     */
                } else if (!requestEntity.isShortConn()) {
                    runWithKeepAlive(task);
                } else {
                    runShortConnection(task);
                }
            }

            if (task.isCanceled()) {
                responseEntity.setResponseState("2");
            } else if (task.shouldAntiBot()) {  /*Anti Bot*/
                CommConfig.getInstance().getCommConfigSource().antiBot();
                Log.d("Excutors", "is Cancle?");
                responseEntity.setResponseState("2");
                Log.d("Excutors", "Cancled");
                HashMap<String, String> log_trace_antiBot = new HashMap<>();
                log_trace_antiBot.put("businessCode", task.getBusinessCode());
                CommLogUtil.logTrace("o_anti_bot", log_trace_antiBot);
            } else {

                task.setEndTime(DateUtil.getCurrentTime());

                // The deserialization time is measured even when nothing is deserialized, in which
                // case it is close to zero.
                long deserializeStart = System.currentTimeMillis();
                // The body is decoded only for response code 0; for codes 1, 2 and others
                // setResultFromTask builds the error instead.
                if (task.isSuccess() && task.getResponseDataBean().getResponseCode() == 0) {
                    CtripBusinessBean responseBean = deserializeResponse(clz, task);
                    responseEntity.setResponseBean(responseBean);
                }
                long deserializeEnd = System.currentTimeMillis();
                task.setDeserializationTime(deserializeEnd - deserializeStart);

                long totalTime = System.currentTimeMillis() - startTime;
                // Network time is what remains after local work is removed, for example total 1200
                // ms minus serialize 50, deserialize 30 and connection 120 gives 1000 ms.
                long serviceTime = totalTime
                        - (serializeEnd - serializeStart) - (deserializeEnd - deserializeStart)
                        - task.getConnectionTime();
                task.setServiceTime(serviceTime);

                String netState = NetworkStateUtil.getNetworkTypeForHybrid();
                String isShortConn;
                // Reported as a short connection if the request asked for one or if a retry fell
                // back to a short connection.
                if (!requestEntity.isShortConn() && !task.isResponseFromShortConn()) {
                    isShortConn = "0";
                } else {
                    isShortConn = "1";
                }
                String exception;
                if (task.getException() != null) {
                    exception = ExceptionUtil.getExceptionDetailInfor(task
                            .getException());
                } else {
                    exception = "";
                }
                String isUTF8;
                String charsetName = NetworkConfig
                        .getCharsetByRequestEntity(requestEntity);
                if (charsetName.equalsIgnoreCase("UTF-8")) {
                    isUTF8 = "1";
                } else {
                    isUTF8 = "0";
                }

                String taskRetried;
                if (task.isRetried()) {
                    taskRetried = "1";
                } else {
                    taskRetried = "0";
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("businessCode", task.getBusinessCode());
                map.put("failTypeCode", task.getFailTypeCode());
                map.put("exception", exception);
                map.put("serverIP", task.getIpForLog());
                map.put("serverPort", task.getPortString());
                map.put("serialNumber", task.getSerialNumberString());
                map.put("networkInfo", netState);
                map.put("taskRequestCount",
                        String.valueOf(task.getRequestCount()));
                map.put("connRequestCount", String.valueOf(task.getConnection()
                        .getRequestCount()));
                // All timings are logged in seconds, for example 1500 ms becomes "1.5".
                map.put("connTime",
                        String.valueOf(task.getConnectionTime() / 1000f));
                map.put("serialTime",
                        String.valueOf(task.getSerializationTime() / 1000f));
                map.put("serviceTime",
                        String.valueOf(task.getServiceTime() / 1000f));
                map.put("deserialTime",
                        String.valueOf(task.getDeserializationTime() / 1000f));
                map.put(
                        "requestSize",
                        String.valueOf(task.getRequestData() == null ? 0 : task
                                .getRequestData().length));
                map.put(
                        "responseSize",
                        String.valueOf(task.getResponseData() == null ? 0 : task
                                .getResponseData().length));
                map.put("isShortConn", isShortConn);
                map.put("isUTF8", isUTF8);
                map.put("retried", taskRetried);

                debugLogMap("task_finish_tag", map);

                if (task.isSuccess()) {
                    CommLogUtil.logMonitor("o_task_success",
                            totalTime / 1000f, map);
                } else {
                    // Only a connection failure lowers the weight of the server IP that was used;
                    // other failures leave IP selection unchanged.
                    if (task.getFailType() == TaskFailEnum.CONNECTION_FAIL) {
                        SocketFactory.downIPWeight(task.getIpForLog());
                    }
                    CommLogUtil.logMonitor("o_task_fail", totalTime / 1000f,
                            map);
                }
                // The trace ID is client ID plus "|" plus the task serial number; it is set on
                // every finished request but logged only when the request or its business code
                // asks for it.
                String taceID = CommConfig.getInstance().getCommConfigSource().getClientID() + "|" + task.getSerialNumberString();
                requestEntity.setTraceID(taceID);
                if (requestEntity.isNeedLoggingTraceID() || NetworkConfig.isNeedLogTraceID(task.getBusinessCode())) {
                    HashMap<String, String> trace_map = new HashMap<>();
                    trace_map.put("businessCode", task.getBusinessCode());
                    trace_map.put("traceID", taceID);
                    CommLogUtil.logTrace("o_trace_id", trace_map);
                }
                CommLogUtil.writeCommLog(task);
                // Must run last, after deserialization has had its chance to record a fail type on
                // the task.
                setResultFromTask(responseEntity, task);
            }

        }
        return responseEntity;
    }

    /**
     * Does nothing when the config source reports the current client ID as new. Otherwise it sends
     * a ClientIDRequest over a short protobuf connection through doService and saves the returned
     * ID only if the state is "0" and the ID is non-empty.
     */
    public static void refreshClientIDIfNeed() {
        if (CommConfig.getInstance().getCommConfigSource().isCurrentNewClientID()) {
            return;
        }
        // The unlocked check is a fast path; the locked re-check below makes sure only one caller
        // sets the flag and goes on.
        if (clientIDRefreshing) {
            return;
        }
        synchronized (Executors.class) {
            if (clientIDRefreshing) {
                return;
            }
            clientIDRefreshing = true;
        }
        long startTime = System.currentTimeMillis();
        boolean isSuccess = false;
        String newClientID = "";
        String deviceID = CommConfig.getInstance().getCommConfigSource().getDeviceID();
        String oldClinetID = CommConfig.getInstance().getCommConfigSource().getClientID();
        try {
            // A unique timestamped token ties this request to its own thread state entry, marked
            // active before the call and finished after it.
            String threadTag = "refreshClientID" + System.currentTimeMillis();
            ThreadStateManager.setThreadState(threadTag, ThreadStateEnum.activite);
            ClientIDRequest request = new ClientIDRequest();
            request.deviceID = deviceID;
            BusinessRequestEntity businessRequestEntity = BusinessRequestEntity
                    .getInstance();
            businessRequestEntity.setToken(threadTag);
            businessRequestEntity.setProtocolBuffer(true);
            businessRequestEntity.setRequestBean(request);
            businessRequestEntity.setShortConn(true);
            BusinessResponseEntity businessResponseEntity = Executors
                    .doService(businessRequestEntity,
                            ClientIDResponse.class);
            ClientIDResponse idResponse = (ClientIDResponse) businessResponseEntity
                    .getResponseBean();
            if (businessResponseEntity.getResponseState()
                    .equals("0")
                    && !StringUtil.emptyOrNull(idResponse.clientID)) {
                CommConfig.getInstance().getCommConfigSource().saveClientID(idResponse.clientID);
                newClientID = idResponse.clientID;
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            ThreadStateManager.setThreadState(threadTag, ThreadStateEnum.finish);
        } catch (Exception e) {
            String exceptionDetail = ExceptionUtil
                    .getExceptionDetailInfor(e);
            CommLogUtil.e("client_id_error_tag",
                    exceptionDetail);
            CommLogUtil.logTrace("o_client_id_error", exceptionDetail);
        } finally {
            // The flag is cleared in finally under the same lock so that a later call can refresh
            // again, even after an exception.
            synchronized (Executors.class) {
                clientIDRefreshing = false;
            }
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("oldClientID", oldClinetID);
            map.put("newClientID", newClientID);
            map.put("deviceID", deviceID);
            if (isSuccess) {
                CommLogUtil.logMonitor("o_clientid_success", cost / 1000f, map);
            } else {
                CommLogUtil.logMonitor("o_clientid_fail", cost / 1000f, map);
            }
        }
    }

    /**
     * The task is registered with KeepAliveManager for the whole run and removed at the end. If
     * the pool yields no connection, nothing is sent and the task keeps its current state.
     */
    private static void runWithKeepAlive(Task task) {
        if (task.isSuccess()) {
            KeepAliveManager.getInstance().addTask(task);
            KeepAliveConnection conn = null;
            ConnectionPool cp = KeepAliveManager.getInstance()
                    .getConnectionPool();
            try {
                conn = cp.getObject(task);
                if (conn != null) {
                    conn.doServiceWithTask(task);
                    task.buildResponse();
                }
            } finally {
                if (conn != null) {
                    // A connection goes back to the pool as idle only after a successful,
                    // uncanceled exchange; after any cancel or failure it is removed, so a
                    // possibly broken socket is not reused.
                    if (task.isCanceled()) {
                        cp.returnObject(conn, ConnectionStatus.remove);
                    } else if (task.isSuccess()) {
                        cp.returnObject(conn, ConnectionStatus.idle);
                    } else {
                        cp.returnObject(conn, ConnectionStatus.remove);
                    }
                }
            }
            // A failed keep-alive exchange that asks for a retry is sent again once over a fresh
            // short connection.
            if (task.shouldRetry()) {
                retryWithShortConnection(task);
                task.buildResponse();
            }
            // A response judged to be a repeat is marked RESPONSE_REPEAT_FAIL, then sent again
            // with a rebuilt request; if that retry also fails, the fail type stays set for error
            // mapping.
            if (task.isSuccess() && !task.isCanceled() && task.shouldRepeat()) {
                task.setFailType(TaskFailEnum.RESPONSE_REPEAT_FAIL);
                task.reBuildRequest();
                retryWithShortConnection(task);
                task.buildResponse();
            }
            KeepAliveManager.getInstance().removeTask(task);
        }

    }

    /**
     * The request is rebuilt only after length-related failures; other retries resend the same
     * request data. The result is cleared first so the new attempt starts from no response, and
     * the task is flagged as retried and short-connection for the log map.
     */
    private static void retryWithShortConnection(Task task) {
        if (task.getFailType() == TaskFailEnum.RECEIVE_LENGTH_FAIL
                || task.getFailType() == TaskFailEnum.RESPONSE_LENGTH_INVALID) {
            task.reBuildRequest();
        }
        task.resetResult();
        ShortConnection conn = new ShortConnection();
        conn.doServiceWithTask(task);
        task.setResponseFromShortConn(true);
        task.setRetried(true);
    }

    /**
     * Same flow as keep-alive, but a new ShortConnection is made for each attempt, and a retry
     * asks for another port through setNeedRetryPort.
     */
    private static void runShortConnection(Task task) {
        if (task.isSuccess()) {
            KeepAliveManager.getInstance().addTask(task);
            ShortConnection conn = new ShortConnection();
            conn.doServiceWithTask(task);
            task.buildResponse();
            if (task.shouldRetry()) {
                task.setNeedRetryPort(true);
                retryWithShortConnection(task);
                task.buildResponse();
            }
            if (task.isSuccess() && !task.isCanceled() && task.shouldRepeat()) {
                task.setFailType(TaskFailEnum.RESPONSE_REPEAT_FAIL);
                task.reBuildRequest();
                retryWithShortConnection(task);
                task.buildResponse();
            }
            task.setResponseFromShortConn(true);
            KeepAliveManager.getInstance().removeTask(task);
        }
    }

    /**
     * Payment requests get at most one short-connection retry and no repeat check, so a payment is
     * never resent only because the response looked like a repeat.
     */
    private static void runPaymentService(Task task) {
        if (task.isSuccess()) {
            KeepAliveManager.getInstance().addTask(task);
            ShortConnection conn = new ShortConnection();
            conn.doServiceWithTask(task);
            task.buildResponse();
            if (task.shouldRetry()) {
                task.setNeedRetryPort(true);
                retryWithShortConnection(task);
                task.buildResponse();
            }
            task.setResponseFromShortConn(true);
            KeepAliveManager.getInstance().removeTask(task);
        }
    }

    /**
     * Protobuf requests are written without a charset; other formats use the charset chosen for
     * this request entity.
     */
    private static byte[] serializeRequest(Task task) {
        byte[] requestData = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();
            if (requestEntity.isProtocolBuffer()) {
                requestData = Serialize.writeMessage(requestEntity
                        .getRequestBean());
            } else {
                String charsetName = NetworkConfig
                        .getCharsetByRequestEntity(requestEntity);
                requestData = Serialize.serialize(
                        requestEntity.getRequestBean(), charsetName);
            }
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.SERIALIZE_REQUEST_FAIL);
            task.setException(e);
        }
        return requestData;
    }

    /**
     * Returns null on failure and records SERIALIZE_RESPONSE_FAIL with the exception on the task;
     * the charset comes from the response, not the request.
     */
    private static CtripBusinessBean deserializeResponse(Class<?> clz, Task task) {
        CtripBusinessBean responseBean = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();

            ResponseDataBean responseDataBean = task.getResponseDataBean();

            String charsetName = responseDataBean.getCharsetName();
            if (requestEntity.isProtocolBuffer()) {
                responseBean = Serialize.readMessage(
                        responseDataBean.getBodyData(), clz);
            } else {
                responseBean = (CtripBusinessBean) Serialize.deserialize(
                        responseDataBean.getBodyData(), clz, charsetName);
            }
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
            task.setException(e);
        }
        return responseBean;
    }


    /**
     * For a successful transport, response code 0 gives state "0", 1 is a server business error, 2
     * maps to 90003, and any other code maps to 90004. For a failed transport, a socket timeout
     * gives 90003, local build, serialize or repeat failures give 90004, and everything else, such
     * as a connection failure, gives 90002.
     */
    private static void setResultFromTask(BusinessResponseEntity responseEntity, Task task) {
        if (task.isSuccess()) {
            ResponseDataBean responseDataBean = task.getResponseDataBean();
            if (responseDataBean.getResponseCode() == 2) {
                responseEntity
                        .setResponseState("1");
                responseEntity.setErrorCode(90003);
                responseEntity
                        .setErrorInfo(ServerExceptionDefine
                                .getErrorMessageWithFailTask(
                                        90003,
                                        task));
            } else if (responseDataBean.getResponseCode() == 1) {
                responseEntity
                        .setResponseState("1");
                // The raw server error code is also kept as an enum so callers can act on it apart
                // from the client error code.
                responseEntity.errorCodeFromServer = ErrorCodeFromServerEnum
                        .getEnumByValue(responseDataBean.getErrorCode());
                String errorInfo = responseDataBean.getErrorInfor();

                // Server text is passed through with code 10001; if the server sent none, a
                // generic 90004 message is built from the task.
                if (StringUtil.emptyOrNull(errorInfo)) {
                    responseEntity
                            .setErrorCode(90004);
                    responseEntity
                            .setErrorInfo(ServerExceptionDefine
                                    .getErrorMessageWithFailTask(
                                            90004,
                                            task));
                } else {
                    responseEntity
                            .setErrorCode(10001);
                    responseEntity.setErrorInfo(errorInfo);
                }
            } else if (responseDataBean.getResponseCode() == 0) {
                responseEntity
                        .setResponseState("0");
                responseEntity
                        .setErrorCode(0);
                responseEntity.setErrorInfo("");
            } else {
                responseEntity
                        .setResponseState("1");
                responseEntity
                        .setErrorCode(90004);
                responseEntity
                        .setErrorInfo(ServerExceptionDefine
                                .getErrorMessageWithFailTask(
                                        90004,
                                        task));
            }
        } else {
            responseEntity.setResponseState("1");
            if (task.getException() instanceof SocketTimeoutException) {
                responseEntity
                        .setErrorCode(90003);
                responseEntity
                        .setErrorInfo(ServerExceptionDefine
                                .getErrorMessageWithFailTask(
                                        90003,
                                        task));
            } else {
                if (task.getFailType() == TaskFailEnum.BUILD_REQUEST_DATA_FAIL
                        || task.getFailType() == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL
                        || task.getFailType() == TaskFailEnum.RESPONSE_REPEAT_FAIL
                        || task.getFailType() == TaskFailEnum.SERIALIZE_REQUEST_FAIL
                        || task.getFailType() == TaskFailEnum.SERIALIZE_RESPONSE_FAIL) {
                    responseEntity
                            .setErrorCode(90004);
                    responseEntity
                            .setErrorInfo(ServerExceptionDefine
                                    .getErrorMessageWithFailTask(
                                            90004,
                                            task));
                } else {
                    responseEntity
                            .setErrorCode(90002);
                    responseEntity
                            .setErrorInfo(ServerExceptionDefine
                                    .getErrorMessageWithFailTask(
                                            90002,
                                            task));
                }
            }
        }
    }

    /**
     * Writes only in non-product builds: each entry as "key:value | ", then "success" or "fail"
     * chosen from the failTypeCode entry alone, which the map must contain.
     */
    private static void debugLogMap(String tag, HashMap<String, String> map) {

        if (!CommLogUtil.isProduct()) {
            StringBuilder logString = new StringBuilder();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                logString.append(key).append(":").append(map.get(key))
                        .append(" | ");
            }
            if (map.get("failTypeCode").equalsIgnoreCase("(-200)")) {
                logString.append("success");
            } else {
                logString.append("fail");
            }
            CommLogUtil.d(tag, logString.toString());
        }
    }
}
