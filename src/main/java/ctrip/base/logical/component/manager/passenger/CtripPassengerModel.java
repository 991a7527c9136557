/*
 * Holds one traveller's profile in the app and moves it between three forms: the service item
 * CommonPassengerInfoGetItemModel through createPassengerModelFromServiceModel, a single JSON
 * object through toJSONObject and the private JSON constructor, and a JSON array string for a
 * whole list through personsToString and readPersons, which call those two for each element. The
 * string form carries only the keys toJSONObject writes. So middleName, passengerType, pinYin,
 * firstLetter, the contact and phone fields, birthPlace, the airline card list and the history
 * list come back at their defaults after a save and reload. clone replaces the card objects and
 * the extension model through their clone helpers but keeps the same history list.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserHistoryGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoGetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.enumclass.BasicCardTypeEnum;
import ctrip.business.enumclass.BasicGenderTypeEnum;
import ctrip.business.enumclass.BasicPassengerTypeEnum;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bankName and hasOrder start as null, while every other String field starts as an empty string,
 * so code reading them from a default-constructed instance has to allow for null.
 */
public class CtripPassengerModel extends CtripBusinessBean {

    /** 乘机人id */
    public int inforID = 0;

    /** 乘机人身份标识 */
    public String passengerType = "";

    /** 乘机人中文姓名 */
    public String nameCN = "";

    /** 乘机人英文姓名 */
    public String nameEN = "";

    /** 乘机人名 */
    public String firstName = "";

    /** 乘机人中间名 */
    public String middleName = "";

    /** 乘机人姓 */
    public String lastName = "";
    
    /** 性别 0=女;1=男;2=未知 */
    public int gender = 0;

    /** 乘机人生日 */
    public String birthday = "";

    /** 乘机人拼音 */
    public String pinYin = "";

    /** 乘机人首字母 */
    public String firstLetter = "";

    /** 乘机人国籍 */
    public String nationality = "";

    /** 乘机人手机号 */
    public String mobilephone = "";

    /** 乘机人联系电话 */
    public String contactTel = "";

    /** 乘机人联系邮箱 */
    public String contactEmail = "";

    /** 乘机人香港手机 */
    public String mobilePhoneHK = "";

    /** 乘机人国际手机 */
    public String mobilePhoneForeign = "";

    /** 出生地 */
    public String birthPlace = "";

    /** 证件信息列表 */
    public ArrayList<IDCardChildModel> iDCardOperateItemList = new ArrayList<IDCardChildModel>(); // 证件.对象数组

    /** 证件信息 */
    public IDCardChildModel idCardChildModel = new IDCardChildModel(); // 证件.对象

    /** 航空乘机人卡列表 */
    public ArrayList<CtripFFPModel> airlinePassengerCardList = new ArrayList<CtripFFPModel>();

    /** 乘机人扩展字段 */
    public CtripPassengerExtendModel passengerExtendModel = new CtripPassengerExtendModel();

    /** 第三方类型 */
    public String thirdPartyType = "";
    
    /** 乘机人历史信息 */
    public ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryGetList = new ArrayList<MemberUserHistoryGetItemModel>();
    
    /**银行简码*/
    public String bankName;
    
    /** 乘机人是否有订单 */
    public String hasOrder;

    /** 格式化 “x/xx xx”的英文名 */
    private static String formatEnglishName(String firstName, String middleName, String lastName) {
        // Both first and last name must be non-empty or the result is an empty string, and the
        // middle name is only appended when present. For example, first Jane, middle Ann and last
        // Doe give "Doe/Jane Ann", and without a middle name the result is "Doe/Jane".
        if (!StringUtil.emptyOrNull(firstName) && !StringUtil.emptyOrNull(lastName)) {
            if (!StringUtil.emptyOrNull(middleName)) {
                return String.format("%s/%s %s", lastName, firstName, middleName);
            } else {
                return String.format("%s/%s", lastName, firstName);
            }
        } else {
            return "";
        }
    }
    
    /** 转换为JSONObject */
    public JSONObject toJSONObject() {
        // The keys written here are the ones the JSON constructor reads back, so renaming one
        // breaks reloading. Extension-model fields are flattened to the top level rather than
        // nested, for example passengerExtendModel.email is stored under the key "email".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("inforID", inforID);
        params.put("nameCN", nameCN);
        params.put("nameEN", nameEN);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("nationality", nationality);
        params.put("mobilephone", mobilephone);
        params.put("nameFinal", passengerExtendModel.nameFinal);
        params.put("mobilephoneFG", passengerExtendModel.mobilephoneFG);
        params.put("email", passengerExtendModel.email);
        params.put("flag", passengerExtendModel.flag);
        params.put("arrivalAddress", passengerExtendModel.arrivalAddress);
        params.put("arrivalPostCode", passengerExtendModel.arrivalPostCode);
        params.put("localAddress", passengerExtendModel.localAddress);
        params.put("passportType", passengerExtendModel.passportType);
        params.put("flightTicketType", passengerExtendModel.flightTicketType);
        
        // The single card and each element of the card list are written through
        // IDCardChildModel.toJSONObject, so reloading rebuilds them with the
        // IDCardChildModel(JSONObject) constructor.
        params.put("idCardChildModel", idCardChildModel.toJSONObject());
        
        ArrayList<JSONObject> jList = new ArrayList<JSONObject>();
        for (IDCardChildModel J : iDCardOperateItemList) {
            jList.add(J.toJSONObject());
        }
        params.put("iDCardOperateItemList", new JSONArray(jList));
        params.put("thirdPartyType", thirdPartyType);
        params.put("bankName", bankName);
        params.put("hasOrder", hasOrder);
        return new JSONObject(params);
    }

    /** 由json初始化Model对象 */
    private CtripPassengerModel(JSONObject jsonStr) {
        try {
            // Each key is read with get plus a cast, and a missing key or a value of another type
            // throws into the empty catch. Every field after the failing one then keeps its
            // default. For example, if "gender" is absent, inforID through lastName are already
            // set, but birthday onward stay as the field initialisers left them.
            inforID = (Integer) jsonStr.get("inforID");
            nameCN = (String) jsonStr.get("nameCN");
            nameEN = (String) jsonStr.get("nameEN");
            firstName = (String) jsonStr.get("firstName");
            lastName = (String) jsonStr.get("lastName");
            gender = (Integer) jsonStr.get("gender");
            birthday = (String) jsonStr.get("birthday");
            nationality = (String) jsonStr.get("nationality");
            mobilephone = (String) jsonStr.get("mobilephone");
            passengerExtendModel.nameFinal = (String) jsonStr.get("nameFinal");
            passengerExtendModel.mobilephoneFG = (String) jsonStr.get("mobilephoneFG");
            passengerExtendModel.email = (String) jsonStr.get("email");
            passengerExtendModel.flag = (Integer) jsonStr.get("flag");
            passengerExtendModel.arrivalAddress = (String) jsonStr.get("arrivalAddress");
            passengerExtendModel.arrivalPostCode = (String) jsonStr.get("arrivalPostCode");
            passengerExtendModel.localAddress = (String) jsonStr.get("localAddress");
            passengerExtendModel.passportType = (String) jsonStr.get("passportType");
            passengerExtendModel.flightTicketType = (Integer) jsonStr.get("flightTicketType");
            
            JSONObject cardJson = (JSONObject) jsonStr.get("idCardChildModel");
            idCardChildModel = new IDCardChildModel(cardJson);
            
            JSONArray jArray = jsonStr.getJSONArray("iDCardOperateItemList");
            
            ArrayList<IDCardChildModel> list = new ArrayList<IDCardChildModel>();
            int length = jArray.length();
            for (int i = 0; i < length; i += 1) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                IDCardChildModel key = new IDCardChildModel(jsonObj);
                list.add(key);
            }
            // The rebuilt list is assigned only after every element has been converted, so a
            // failing element leaves the field as the empty list from its initialiser rather than
            // half filled.
            iDCardOperateItemList = list;
            thirdPartyType = (String) jsonStr.get("thirdPartyType");
            bankName = jsonStr.isNull("bankName") ? null : (String) jsonStr.get("bankName");
            hasOrder = (String) jsonStr.get("hasOrder");
        } catch (Exception e) {
        }
    }

    /** 生成乘机人字符串 */
    public static String personsToString(ArrayList<CtripPassengerModel> persons) {
        // Returns null, not "[]", for a null or empty list. Null elements are skipped, so a list
        // holding only nulls gives "[]".
        String toStr = null;
        if (persons != null && persons.size() != 0) {
            ArrayList<JSONObject> list = new ArrayList<JSONObject>();
            for (CtripPassengerModel value : persons) {
                if (value != null) {
                    list.add(value.toJSONObject());
                }
            }
            toStr = new JSONArray(list).toString();
        }
        return toStr;
    }

    /** 由字符串初始化乘机人列表 */
    public static ArrayList<CtripPassengerModel> readPersons(String source) {
        // A malformed string or a non-object element raises JSONException, which is printed. The
        // passengers built before that point are still returned, so the result may be empty or
        // shorter than the array. Elements that parse only partly are added with their remaining
        // fields at defaults.
        ArrayList<CtripPassengerModel> passengers = new ArrayList<CtripPassengerModel>();
        if (source == null) {
            return passengers;
        }
        try {
            JSONArray jArray = new JSONArray(source);
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                passengers.add(new CtripPassengerModel(jObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return passengers;
    }

    /** 初始化 */
    public CtripPassengerModel() {
    }

    /** 拷贝生成对象 */
    @Override
    public CtripPassengerModel clone() {
        // super.clone first copies every field shallowly, then the nested objects are replaced one
        // by one. If any step throws, the exception is logged and the result is null when
        // super.clone itself failed, or a copy filled only up to the failing step.
        CtripPassengerModel obj = null;
        try {
            obj = (CtripPassengerModel) super.clone();
            // A null card on the original becomes a fresh IDCardChildModel on the copy, so once
            // this step runs the copy's idCardChildModel is never null.
            if(idCardChildModel != null){
                obj.idCardChildModel = idCardChildModel.clone();            	
            }else{
                obj.idCardChildModel = new IDCardChildModel();
            }
            obj.iDCardOperateItemList = ListUtil.cloneList(iDCardOperateItemList);
            obj.airlinePassengerCardList = ListUtil.cloneViewModelList(airlinePassengerCardList);
            // memberUserHistoryGetList is not replaced, so the copy and the original keep the same
            // list instance, and history added to one is seen through the other.
            obj.passengerExtendModel = passengerExtendModel.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }

    public BasicGenderTypeEnum getCardTypeEnumFromServiceGender(int gender) {
        return BasicGenderTypeEnum.NULL;
    }

    public BasicCardTypeEnum getCardTypeEnumFromServiceIdCardType(int idCardType) {
        return BasicCardTypeEnum.NULL;
    }

    public BasicPassengerTypeEnum getPassengerETypeFromServicePassengerType(String passengerType) {
        return BasicPassengerTypeEnum.NULL;
    }
    
    /**
     * passengerItemModel and its three lists are dereferenced and iterated without checks, so all
     * must be non-null. The English name parts are copied one by one and also combined into nameEN
     * by formatEnglishName.
     */
    public static CtripPassengerModel createPassengerModelFromServiceModel(CommonPassengerInfoGetItemModel passengerItemModel){
        CtripPassengerModel ctripPassengerModel= new CtripPassengerModel();
        ctripPassengerModel.inforID=passengerItemModel.id;
        ctripPassengerModel.passengerType=passengerItemModel.passengerType;
        ctripPassengerModel.nameCN=passengerItemModel.nameCN;
        ctripPassengerModel.firstName=passengerItemModel.eNFirstName;
        ctripPassengerModel.middleName=passengerItemModel.eNMiddleName;
        ctripPassengerModel.lastName=passengerItemModel.eNLastName;
        ctripPassengerModel.nameEN=formatEnglishName(passengerItemModel.eNFirstName, passengerItemModel.eNMiddleName, passengerItemModel.eNLastName);
        ctripPassengerModel.gender=passengerItemModel.gender;
        ctripPassengerModel.birthday=passengerItemModel.birthday;
        ctripPassengerModel.pinYin=passengerItemModel.pinYin;
        ctripPassengerModel.firstLetter=passengerItemModel.firstLetter;
        ctripPassengerModel.nationality=passengerItemModel.nationality;
        ctripPassengerModel.mobilephone=passengerItemModel.mobilePhone;
        ctripPassengerModel.contactTel=passengerItemModel.contactTel;
        ctripPassengerModel.contactEmail=passengerItemModel.contactEmail;
        ctripPassengerModel.mobilePhoneHK=passengerItemModel.mobilePhoneHK;
        ctripPassengerModel.mobilePhoneForeign=passengerItemModel.mobilePhoneForeign;
        ctripPassengerModel.birthPlace=passengerItemModel.birthPlace;
        ctripPassengerModel.thirdPartyType=passengerItemModel.thirdPartyType;
        ctripPassengerModel.bankName = passengerItemModel.bankName;
        ctripPassengerModel.hasOrder = passengerItemModel.hasOrder;
        ArrayList<IDCardChildModel> modelList=new ArrayList<IDCardChildModel>();
        // Cards whose iDCardType string converts to 0 through StringUtil.toInt are left out. Each
        // kept card gets its display name from OtherDBUtil.getIdCardTypeById, keyed by the
        // converted type as a string; for example, type "01" converts to 1 and is looked up as
        // "1".
        for (MemberUserIDCardInfoGetItemModel idCardItem : passengerItemModel.memberUserIDCardInfoGetList) {
            if(StringUtil.toInt(idCardItem.iDCardType)!=0){
                IDCardChildModel idCardChildModel = new IDCardChildModel();
                idCardChildModel.iDCardType=StringUtil.toInt(idCardItem.iDCardType);
                idCardChildModel.iDCardNo=idCardItem.iDCardNo;
                idCardChildModel.iDCardTimelimit=idCardItem.iDCardTimelimit;
                idCardChildModel.idCardName = OtherDBUtil.getIdCardTypeById("" + idCardChildModel.iDCardType).idCardName;
                idCardChildModel.flag=2;
                modelList.add(idCardChildModel);            	
            }
        }
        ctripPassengerModel.iDCardOperateItemList=modelList;
        // Airline cards are converted one at a time by
        // CtripFFPModel.createFFPModelFromServiceModel and appended to the list the new model
        // already owns. History items below are appended as the same objects the service item
        // holds.
        for (MemberUserFFPInfoGetItemModel ffpItem : passengerItemModel.memberUserFFPInfoGetList) {
            CtripFFPModel ffpModel = CtripFFPModel.createFFPModelFromServiceModel(ffpItem);
            ctripPassengerModel.airlinePassengerCardList.add(ffpModel);
        }
        for (MemberUserHistoryGetItemModel history : passengerItemModel.memberUserHistoryGetList) {
            ctripPassengerModel.memberUserHistoryGetList.add(history);
        }
        return ctripPassengerModel;
    }
}
