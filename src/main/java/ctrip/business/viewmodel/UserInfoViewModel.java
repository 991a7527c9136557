/*
 * Holds the signed-in user's profile fields, icon settings and account amounts, all with non-null
 * defaults. Unlike PersonModel.clone, clone only casts ViewModel's clone and does not itself copy
 * userIconList or the PriceType fields. Whether those are shared therefore depends on ViewModel.
 * It returns null, after logging, if that clone throws.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.basicModel.BasicItemSettingModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * 登录用户信息; LoginUtil 以 JSON 存取, 字段保持公有.
 */
public class UserInfoViewModel extends ViewModel {
    public String userID = "";
    public String userName = "";
    public String mobilephone = "";
    public String bindedMobilePhone = "";
    public String telephone = "";
    public int gender = 0;
    public String address = "";
    public String postCode = "";
    public String birthday = "";
    public String email = "";
    public int experience = 0;
    public int vipGrade = 0;
    public String vipGradeRemark = "";
    public String signUpdate = "";
    public String authentication = "";
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();
    // 账户资产
    public PriceType cachAmount = new PriceType();
    public PriceType travelmoneyAmount = new PriceType();
    public PriceType merchantBalance = new PriceType();
    public PriceType couponAmount = new PriceType();
    public String strCachAmount = "";
    public String strTravelmoneyAmount = "";
    public String strMerchantBalance = "";

    @Override
    public UserInfoViewModel clone() {
        UserInfoViewModel obj = null;
        try {
            obj = (UserInfoViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }
}
