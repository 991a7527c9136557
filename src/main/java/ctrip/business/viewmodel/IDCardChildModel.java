/*
 * Extends the server ID card item with a display name and a passport type. It converts to and from
 * a JSONObject using the same seven keys, so toJSONObject output fed back into the JSON
 * constructor restores every field.
 */
package ctrip.business.viewmodel;

import ctrip.business.system.model.CustomerIDCardOperateItemModel;
import ctrip.business.privateClass.BusinessLogUtil;

import org.json.JSONObject;

/**
 * 证件 (界面用): 服务端证件项加上证件名称; PersonSender 直接把它当 CustomerIDCardOperateItemModel 发送.
 */
public class IDCardChildModel extends CustomerIDCardOperateItemModel {
    public String idCardName = "";
    // 护照类型
    public String passportType = "";

    public IDCardChildModel() {
        super();
    }

    /** 由 toJSONObject 的结果还原 */
    public IDCardChildModel(JSONObject json) {
        super();
        if (json != null) {
            operateType = json.optInt("operateType", 0);
            iDCardType = json.optInt("iDCardType", 0);
            iDCardNo = json.optString("iDCardNo", "");
            iDCardTimelimit = json.optString("iDCardTimelimit", "");
            flag = json.optInt("flag", 0);
            idCardName = json.optString("idCardName", "");
            passportType = json.optString("passportType", "");
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // Any exception is logged, and the object built so far is returned.
        try {
            json.put("operateType", operateType);
            json.put("iDCardType", iDCardType);
            json.put("iDCardNo", iDCardNo);
            json.put("iDCardTimelimit", iDCardTimelimit);
            json.put("flag", flag);
            json.put("idCardName", idCardName);
            json.put("passportType", passportType);
        } catch (Exception e) {
            BusinessLogUtil.d("Exception", e);
        }
        return json;
    }

    @Override
    public IDCardChildModel clone() {
        return (IDCardChildModel) super.clone();
    }
}
