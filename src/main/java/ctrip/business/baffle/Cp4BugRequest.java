/*
 * Holds the fields of an issue report for the issue tracking server and turns them into a JSON
 * string. Every field starts as the empty string and changes only through its setter.
 * toJSONObjectString writes all fourteen fields under keys equal to their field names.
 * Cp4ServerUtil.submitCp4Issue parses that string back into a JSONObject to use as the request
 * body.
 */
package ctrip.business.baffle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交到问题跟踪服务器(挡板服务器)的问题
 */
public class Cp4BugRequest {

    /**
     * The empty-string defaults mean an unset field is still sent, as "" rather than left out.
     */
    private String device_info = "";
    private String date_submitted = "";
    private String userName = "";
    private String os = "";
    private String os_build = "";
    private String issueBugId = "";
    private String issueSubject = "";
    private String assigneeUser = "";
    private String project_id = "";
    private String reporter_id = "";
    private String version_sit = "";
    private String fixVersionName = "";
    private String fixVersionId = "";
    private String productKey = "";

    /**
     * A null passed to any setter makes that key drop out of the JSON, because org.json's put
     * removes a key whose value is null.
     */
    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public void setDate_submitted(String date_submitted) {
        this.date_submitted = date_submitted;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_build(String os_build) {
        this.os_build = os_build;
    }

    public void setIssueBugId(String issueBugId) {
        this.issueBugId = issueBugId;
    }

    public void setIssueSubject(String issueSubject) {
        this.issueSubject = issueSubject;
    }

    public void setAssigneeUser(String assigneeUser) {
        this.assigneeUser = assigneeUser;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setReporter_id(String reporter_id) {
        this.reporter_id = reporter_id;
    }

    public void setVersion_sit(String version_sit) {
        this.version_sit = version_sit;
    }

    public void setFixVersionName(String fixVersionName) {
        this.fixVersionName = fixVersionName;
    }

    public void setFixVersionId(String fixVersionId) {
        this.fixVersionId = fixVersionId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * The checked JSONException is rethrown unchecked. put throws it only for a null key or a
     * non-finite number, and the constant keys and string values here are neither.
     */
    public String toJSONObjectString() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_info", device_info);
            json.put("date_submitted", date_submitted);
            json.put("userName", userName);
            json.put("os", os);
            json.put("os_build", os_build);
            json.put("issueBugId", issueBugId);
            json.put("issueSubject", issueSubject);
            json.put("assigneeUser", assigneeUser);
            json.put("project_id", project_id);
            json.put("reporter_id", reporter_id);
            json.put("version_sit", version_sit);
            json.put("fixVersionName", fixVersionName);
            json.put("fixVersionId", fixVersionId);
            json.put("productKey", productKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
