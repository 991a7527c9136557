/*
 * Asks a remote member service whether the logged-in user can move up a membership grade, and
 * commits that upgrade. Each outcome goes to one listener that is registered on a shared
 * singleton. Both requests post a JSON body holding a request head, the cached user id and a fixed
 * business type, then parse the reply inside the HTTP client's callback. The check path only
 * reports a result model. On success, the commit path also rewrites the grade in the session's
 * user info before it notifies the listener.
 */
package ctrip.sender.commonality.httpsender.system;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.cache.SessionCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.viewmodel.UserInfoViewModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripMemberGradeUpManager {
    /**
     * Sent as BizType in both requests, so the check and the commit are tagged alike.
     */
    private static final String MEMBERGRADEUP_BIZTYPE = "WirelessNative";
    /**
     * A single listener serves both request kinds. It is read when a reply arrives, not when the
     * request is sent, so replacing it while a request is in flight routes that reply to the new
     * listener, and a null listener silently discards results.
     */
    private MemberUpgradeUpCallBack mCallBack = null;
    private static CtripMemberGradeUpManager __memberGradeUpManager = null;

    /**
     * Created lazily on the first call. The second null check under the class lock keeps two
     * racing first callers from each building an instance.
     */
    public static CtripMemberGradeUpManager getInstance(){
        if(__memberGradeUpManager == null){
            synchronized (CtripMemberGradeUpManager.class){
                if(__memberGradeUpManager == null){
                    __memberGradeUpManager = new CtripMemberGradeUpManager();
                }
            }
        }
        return __memberGradeUpManager;
    }

    /**
     * Overwrites any earlier listener; every caller of getInstance shares this one slot.
     */
    public void setMemberGradeUpCallBack(MemberUpgradeUpCallBack callBack){
        mCallBack = callBack;
    }

    /**
     * 发送请求检查是否可以升级
     */
    public void sendCheckMemberGradeUpStatus(){
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            // The user id is read from the business attribute cache at send time, so it is the
            // user logged in when the request starts.
            reqJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("BizType", MEMBERGRADEUP_BIZTYPE);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPost("https://m.travel.example/restapi/soa2/" + "10182/VerifyMemberGradeUp.json", reqJson.toString(), new CtripHTTPCallback() {

            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // The whole body is read into memory and decoded as UTF-8 before parsing.
                String respStr = new String(responseBody.bytes(), "utf-8");
                try {
                    JSONObject resJson = new JSONObject(respStr);
                    // optString yields an empty string for a missing key, so a reply without
                    // ResultCode counts as not Success rather than throwing.
                    String resCode = resJson.optString("ResultCode");
                    String resMsg = resJson.optString("ResultMsg");
                    CtripMemberGradeUpCheckResultModel checkModel = new CtripMemberGradeUpCheckResultModel();
                    checkModel.resultCode = resCode;
                    checkModel.resultMsg = resMsg;
                    // optBoolean gives false when CanUpgrade is absent.
                    checkModel.canUpgrade = resJson.optBoolean("CanUpgrade");
                    checkModel.upGradeRemark = resJson.optString("NewGrade");
                    // Maps the numeric NewGrade code to a display label. For example, "20" becomes
                    // 白金贵宾, while any other value, including the empty string from a missing key,
                    // falls through to 普通贵宾.
                    if (checkModel.upGradeRemark.equals("10")){
                        checkModel.upGradeRemark = "金牌贵宾";
                    }else if (checkModel.upGradeRemark.equals("20")){
                        checkModel.upGradeRemark = "白金贵宾";
                    }else if (checkModel.upGradeRemark.equals("30")){
                        checkModel.upGradeRemark = "钻石贵宾";
                    }else{
                        checkModel.upGradeRemark = "普通贵宾";
                    }
                    checkModel.reason = resJson.optString("Reason");
                    // This is an exact, case-sensitive match: "Success" gives 0, and anything
                    // else, such as "Fail" or a missing code, gives 1, with the filled model still
                    // delivered.
                    int resultStatus = resCode.equals("Success") ? 0 : 1;
                    if(mCallBack != null) mCallBack.memberGradeUpCheck(resultStatus, checkModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable body gives status 2 with no model, so a listener must not
                    // touch the model for status 2.
                    if(mCallBack != null) mCallBack.memberGradeUpCheck(2, null);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure reports the same status 2 and null model as a parse failure.
                if(mCallBack != null) mCallBack.memberGradeUpCheck(2, null);
            }
        });
    }

    /**
     * 发送请求升级
     */
    public void sendCommitMemberGradeUp(){
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("BizType", MEMBERGRADEUP_BIZTYPE);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPost("https://m.travel.example/restapi/soa2/" + "10182/MemberGradeUp.json", reqJson.toString(), new CtripHTTPCallback() {

            public void onResponse(Response response) throws IOException {
                // Starts as failure; only the Success branch below sets 0.
                int resultStatus = 1;
                ResponseBody responseBody = response.body();
                String respStr = new String(responseBody.bytes(), "utf-8");
                try {
                    JSONObject resJson = new JSONObject(respStr);
                    String resCode = resJson.optString("ResultCode");
                    String resMsg = resJson.optString("ResultMsg");
                    CtripMemberGradeUpCommitResultModel commitModel = new CtripMemberGradeUpCommitResultModel();
                    commitModel.resultCode = resCode;
                    commitModel.resultMsg = resMsg;
                    commitModel.upGradeRemark = resJson.optString("NewGrade");
                    commitModel.originalGrade = resJson.optString("OriginalGrade");
                    // Only a Success reply touches the session. The new grade comes from NewGrade,
                    // while OriginalGrade is just copied into the model.
                    if(resCode.equals("Success")){
                        UserInfoViewModel userInfoModel = SessionCache.getInstance().getUserInfoViewModel();
                        // For example, NewGrade "30" sets vipGrade 30 with 钻石贵宾. An unknown or
                        // empty code sets vipGrade 0 with 普通会员, which is worded differently from
                        // the check path's fallback label.
                        if(commitModel.upGradeRemark.equals("10")){
                            userInfoModel.vipGrade = 10;
                            userInfoModel.vipGradeRemark = "金牌贵宾";
                        }else if(commitModel.upGradeRemark.equals("20")){
                            userInfoModel.vipGrade = 20;
                            userInfoModel.vipGradeRemark = "白金贵宾";
                        }else if(commitModel.upGradeRemark.equals("30")){
                            userInfoModel.vipGrade = 30;
                            userInfoModel.vipGradeRemark = "钻石贵宾";
                        }else{
                            userInfoModel.vipGrade = 0;
                            userInfoModel.vipGradeRemark = "普通会员";
                        }
                        // Writes the changed view model back before the listener runs, so anything
                        // it reads from the session cache already shows the new grade.
                        SessionCache.getInstance().put(SessionCache.SessionCacheEnum.userInfoModel, userInfoModel);
                        resultStatus = 0;
                    }else{
                        resultStatus = 1;
                    }
                    // A non-success reply still passes the filled model with status 1, so the
                    // listener can show ResultMsg.
                    if(mCallBack != null) mCallBack.memberGradeUpCommit(resultStatus, commitModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mCallBack != null) mCallBack.memberGradeUpCommit(2, null);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if(mCallBack != null) mCallBack.memberGradeUpCommit(2, null);
            }
        });
    }

    /**
     * Every field is overwritten from the check reply, so these defaults never reach a listener.
     * The class is non-static, so each instance is bound to a manager instance.
     */
    public class CtripMemberGradeUpCheckResultModel {
        public String resultCode = "Success";
        public String resultMsg = "";
        public boolean canUpgrade = false;
        public String upGradeRemark = "0";
        public String reason = "";
    }

    /**
     * All four fields are overwritten from the commit reply before delivery, so the defaults are
     * never seen.
     */
    public class CtripMemberGradeUpCommitResultModel{
        public String resultCode = "Success";
        public String resultMsg = "";
        public String originalGrade = "0";
        public String upGradeRemark = "0";
    }

    // resultStatus: 0 success, 1 failed, 2 request or parse error
    public interface MemberUpgradeUpCallBack {
        /**
         * Receives a filled model for statuses 0 and 1, and null for status 2; memberGradeUpCommit
         * follows the same rule.
         */
        public void memberGradeUpCheck(int resultStatus, CtripMemberGradeUpCheckResultModel checkModel);
        public void memberGradeUpCommit(int resultStatus, CtripMemberGradeUpCommitResultModel commitModel);
    }
}
