/*
 * Builds a JSON failure log for one request. The log holds the business code, the serial number
 * and a "tries" array. The array has one entry per earlier attempt from the task's trace list,
 * followed by one entry for the current attempt. Each entry holds ip, port, fail type code and
 * exception detail, which is empty when there is no exception.
 */
package ctrip.business.comm;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.foundation.util.ExceptionUtil;

/**
 * 一次请求的失败记录: 服务号、流水号, 以及每次尝试的地址、失败码和异常
 */
public class CommExpLogModel {

    private JSONObject json = new JSONObject();

    public static CommExpLogModel buildCommExpLog(Task task) {
        CommExpLogModel model = new CommExpLogModel();
        try {
            model.json.put("businessCode", task.getBusinessCode());
            model.json.put("serialNumber", task.getSerialNumberString());
            JSONArray tries = new JSONArray();
            for (Task.TaskExpTraceModel trace : task.getTaskTraceList()) {
                tries.put(entry(trace.ipForLog, trace.portForLog, trace.failTypeCode, trace.exception));
            }
            // The current attempt comes last, so the array's order follows the attempts in time.
            tries.put(entry(task.getIpForLog(), task.getPortString(), task.getFailTypeCode(), task.getException()));
            model.json.put("tries", tries);
        } catch (Exception e) {
            // Any error while building is logged, and a partly filled model is still returned.
            CommLogUtil.e("comm_exp_log", e.toString());
        }
        return model;
    }

    private static JSONObject entry(String ip, String port, String failTypeCode, Exception exception) throws Exception {
        JSONObject item = new JSONObject();
        item.put("ip", ip);
        item.put("port", port);
        item.put("failTypeCode", failTypeCode);
        item.put("exception", exception == null ? "" : ExceptionUtil.getExceptionDetailInfor(exception));
        return item;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
