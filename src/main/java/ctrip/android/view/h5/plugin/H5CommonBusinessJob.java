/*
 * Handles business requests from hybrid pages by matching bizCode against fixed string codes. Each
 * branch reads its arguments from inJsonObj, calls an app service and reports back through
 * listener.businessResult with a success or failure code and an optional JSON payload. A code that
 * matches no branch gets no callback. The mobile token lives in a static field that the
 * setMobileToken and getMobileToken branches and the static getter all share, so it outlives any
 * one instance. The other branches cover third-party member changes, UBT events and page meta, the
 * app badge, account refresh, pre-rental order status, and reading or updating search-intention
 * history.
 */
package ctrip.android.view.h5.plugin;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.core.util.BadgeUtil;
import ctrip.business.bus.Bus;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripMessageCenterManager;
import ctrip.sender.commonality.httpsender.system.CtripSearchIntentionManager;
import ctrip.sender.commonality.httpsender.system.CtripSearchIntentionManager.CtripSearchIntentionItemModel;
import ctrip.sender.commonality.httpsender.system.CtripThirdPartMemberManager;
import ctrip.sender.commonality.httpsender.system.CtripThirdPartMemberManager.CtripThirdPartMemberModel;
import ctrip.sender.widget.UserInfoDownLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5CommonBusinessJob extends H5BusinessJob {
    private static final String BIZCODE_FOR_TRDPARTMEMBER = "1000";
    private static final String BIZCODE_FOR_HYBRIDUBT = "HYBRID_UBT";
    private static final String BIZCODE_FOR_SET_MOBILETOKEN = "setMobileToken";
    private static final String BIZCODE_FOR_GET_MOBILETOKEN = "getMobileToken";
    private static final String READ_UBT_PAGE_META = "read_ubt_page_meta";
    private static final String BIZCODE_FOR_GET_BADGESTATUS = "getBadgeStatus";
    private static final String BIZCODE_FOR_SET_BADGESTATUS = "setBadgeStatus";
    private static final String BIZCODE_FOR_REFRESH_ACCOUNTOINFO = "refresh_account_info";
    private static final String BIZCODE_FOR_PRESTRAIN_ORDER = "get_prestrain_status";//预租订单状态

    private static final String BIZCODE_FOR_FEEDBACK_PROMPT = "show_feedback_prompt";
    private static final String BIZCODE_FOR_GET_SEARCHINTENTION = "getSearchIntentionData";
    private static final String BIZCODE_FOR_UPDATE_SEARCHINTENTION = "updateSearchIntentionData";//修改搜索历史

    @Override
    public void doBusinessJob(String bizCode, H5Fragment h5View, JSONObject inJsonObj,
                              BusinessResultListener listener) {
        // The Member fields are copied one to one into the model, and the "Opt" string is passed
        // to the manager along with it. Without a Member object nothing changes, but success is
        // still reported.
        if (bizCode.equals(BIZCODE_FOR_TRDPARTMEMBER)) {
            String opt = inJsonObj.optString("Opt");
            JSONObject jsonMember = inJsonObj.optJSONObject("Member");
            if (jsonMember != null) {
                CtripThirdPartMemberModel thirPartMemberModel = new CtripThirdPartMemberModel();
                thirPartMemberModel.thirdPartType = jsonMember.optString("ThirdPartType");
                thirPartMemberModel.category = jsonMember.optString("Category");
                thirPartMemberModel.memberID = jsonMember.optString("MemberID");
                thirPartMemberModel.memberLevel = jsonMember.optString("MemberLevel");
                thirPartMemberModel.memberLevelDes = jsonMember.optString("MemberLevelDes");
                thirPartMemberModel.extendedProperties = jsonMember.optJSONArray("ExtendedProperties");

                CtripThirdPartMemberManager.modifyThirdPartMemberModel(opt, thirPartMemberModel);
            }
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_HYBRIDUBT)) {
            // When actionname is absent, the event is sent under the name "HYBRID_UBT" as a
            // control click.
            String pageName = inJsonObj.optString("actionname", "HYBRID_UBT");

            UBTMobileAgent.getInstance().sendEvent(pageName, "control", "click", null);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_SET_MOBILETOKEN)) {
            // Overwrites the static token for the whole process. A missing key stores "", which
            // clears any earlier token.
            mobileToken = inJsonObj.optString("MobileToken", "");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_GET_MOBILETOKEN)) {
            try {
                JSONObject json = new JSONObject().put("MobileToken", mobileToken);
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, json, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bizCode.equals(READ_UBT_PAGE_META)){
            try {
                // getString throws JSONException when pageID is absent, so that case is reported
                // as Faild. Otherwise the meta string from startHybridPage is returned under
                // "meta_info".
                String pageId = inJsonObj.getString("pageID");
                if (pageId != null) {
                    String meta_info = UBTMobileAgent.getInstance().startHybridPage(pageId);
                    JSONObject infoJson = new JSONObject().put("meta_info",meta_info);
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess,infoJson,null);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        } else if (bizCode.equals(BIZCODE_FOR_GET_BADGESTATUS)) {
            try {
                JSONObject json = new JSONObject();
                // The timestamp and badge count come from the message-center manager. If building
                // the JSON fails, the branch still reports success, with no payload.
                json.put("timeStamp", CtripMessageCenterManager.getInstance().getLastUpdateTime());
                json.put("badgeNum", CtripMessageCenterManager.getInstance().getLatestBadgeNum());
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, json, null);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
            }
        } else if (bizCode.equals(BIZCODE_FOR_SET_BADGESTATUS)) {
            try {
                // badgeNum is optional, but timeStamp is read with getString. A missing timeStamp
                // therefore throws before the badge is touched, so neither value is updated, yet
                // success is still reported.
                String badgeNumStr = inJsonObj.optString("badgeNum");
                String timeStampStr = inJsonObj.getString("timeStamp");
                // The badge is cleared and then set, so the new count replaces the old one. The
                // same count is also stored as a long; for example, badgeNum "5" shows badge 5 and
                // stores 5L.
                if (!StringUtil.emptyOrNull(badgeNumStr)) {
                    //清除角标
                    BadgeUtil.clearAppBadge(h5View.getActivity());
                    //设置新角标
                    BadgeUtil.setAppBadge(h5View.getActivity(), StringUtil.toInt(badgeNumStr), true);
                    CtripMessageCenterManager.getInstance().setLatestBadgeNum(StringUtil.toLong(badgeNumStr));
                }
                if (!StringUtil.emptyOrNull(timeStampStr)) {
                    CtripMessageCenterManager.getInstance().setLastUpdateTime(timeStampStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_REFRESH_ACCOUNTOINFO)) {
            // Only starts the account-info request. Success is reported at once, without waiting
            // for the download.
            UserInfoDownLoader.getInstance().sendGetUserAccountInfo();
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_PRESTRAIN_ORDER)) {
            // Whatever Bus returns for this path is cast to JSONObject and passed through as the
            // payload.
            JSONObject json = (JSONObject) Bus.callData(FoundationContextHolder.context, "myctrip/preStrainOrderList");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, json, null);
        } else if (bizCode.equals(BIZCODE_FOR_FEEDBACK_PROMPT)) {
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_GET_SEARCHINTENTION)) {
            // isAll defaults to true, which returns every stored item. With false, the list is
            // filtered by bu and channel, each defaulting to "".
            boolean isAll = inJsonObj.optBoolean("isAll", true);
            String bu = inJsonObj.optString("bu", "");
            String channel = inJsonObj.optString("channel", "");
            List<CtripSearchIntentionItemModel> modelList =
                    isAll
                            ? CtripSearchIntentionManager.getAllSearchIntentionDatas()
                            : CtripSearchIntentionManager.getHybridSearchIntentionDatasWithBizType(bu, channel);
            // jsonObj stays null when the list is empty, so the page then receives a null payload
            // instead of an empty "items" array.
            JSONObject jsonObj = null;
            try {
                JSONArray array = null;
                for (CtripSearchIntentionItemModel item : modelList) {
                    if (array == null) {
                        array = new JSONArray();
                    }
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("bu", item.bu);
                    itemObj.put("channel", item.channel);
                    itemObj.put("fromCity", item.fromCity);
                    itemObj.put("fromCityName", item.fromCityName);
                    itemObj.put("toCity", item.toCity);
                    itemObj.put("toCityName", item.toCityName);
                    itemObj.put("startTime", item.startTime);
                    itemObj.put("endTime", item.endTime);
                    itemObj.put("source", item.source);
                    itemObj.put("updateTime", item.updateTime);
                    itemObj.put("extendMap", item.extendMap);
                    array.put(itemObj);
                }
                if (array != null && array.length() > 0) {
                    jsonObj = new JSONObject();
                    jsonObj.put("items", array);
                }
            }catch (JSONException e) {}
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObj, null);
        } else if (bizCode.equals(BIZCODE_FOR_UPDATE_SEARCHINTENTION)) {//修改搜索历史
            try {
                // "items" may be a single object or an array. Any other type changes nothing but
                // still reports success. A missing key throws JSONException and is reported as
                // Faild.
                Object object = inJsonObj.get("items");
                if (object instanceof JSONObject) {
                    CtripSearchIntentionItemModel item = new CtripSearchIntentionItemModel();
                    JSONObject itemJsonObj = (JSONObject) object;
                    item.bu = itemJsonObj.optString("bu");
                    item.channel = itemJsonObj.optString("channel");
                    item.fromCity = itemJsonObj.optString("fromCity");
                    item.fromCityName = itemJsonObj.optString("fromCityName");
                    item.toCity = itemJsonObj.optString("toCity");
                    item.toCityName = itemJsonObj.optString("toCityName");
                    item.startTime = itemJsonObj.optString("startTime");
                    item.endTime = itemJsonObj.optString("endTime");
                    item.source = itemJsonObj.optString("source");
                    item.updateTime = itemJsonObj.optString("updateTime");
                    item.extendMap = itemJsonObj.optJSONObject("extendMap");

                    CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(item);
                } else if (object instanceof JSONArray) {
                    // Every array entry is parsed before any update is applied. An entry that is
                    // not an object throws, so none of that array's items are saved and the page
                    // gets Faild.
                    JSONArray itemsJsonArray = (JSONArray) object;
                    List<CtripSearchIntentionItemModel> items = new ArrayList<CtripSearchIntentionItemModel>();
                    for (int i = 0; i < itemsJsonArray.length(); i ++) {
                        CtripSearchIntentionItemModel item = new CtripSearchIntentionItemModel();
                        JSONObject itemJsonObj = itemsJsonArray.getJSONObject(i);
                        item.bu = itemJsonObj.optString("bu");
                        item.channel = itemJsonObj.optString("channel");
                        item.fromCity = itemJsonObj.optString("fromCity");
                        item.fromCityName = itemJsonObj.optString("fromCityName");
                        item.toCity = itemJsonObj.optString("toCity");
                        item.toCityName = itemJsonObj.optString("toCityName");
                        item.startTime = itemJsonObj.optString("startTime");
                        item.endTime = itemJsonObj.optString("endTime");
                        item.source = itemJsonObj.optString("source");
                        item.updateTime = itemJsonObj.optString("updateTime");
                        item.extendMap = itemJsonObj.optJSONObject("extendMap");
                        items.add(item);
                    }
                    for (CtripSearchIntentionItemModel item : items) {
                        CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(item);
                    }
                }
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        }
    }

    /**
     * Starts as "" and keeps the last value set by a page, shared by every instance.
     */
    private static String mobileToken = "";

    /**
     * Lets native code read the token that a page stored through setMobileToken.
     */
    public static String getMobileToken() {
        return mobileToken;
    }
}
