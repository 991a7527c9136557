/*
 * Holds a traveller for display, with a list of ID cards and a separately held selected card.
 * createFromPassengerItemModel copies the passenger fields and converts each server card into an
 * IDCardChildModel. It looks each card's display name up in the local database, then selects a
 * clone of the first card. clone also copies the selected card and rebuilds the list through
 * BusinessListUtil.cloneList rather than sharing them with the original.
 */
package ctrip.business.viewmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import ctrip.business.system.model.CustomerIDCardOperateItemModel;
import ctrip.business.system.model.CustomerPassengerItemModel;

import java.util.ArrayList;

/**
 * 出差人 (界面用), 由服务端 CustomerPassengerItemModel 转来.
 */
public class PersonModel extends CtripBusinessBean implements Cloneable {
    public int inforID = 0;
    public String nameCN = "";
    public String nameEN = "";
    public String firstName = "";
    public String lastName = "";
    public int gender = 0;
    public String birthday = "";
    public String nationality = "";
    public String mobilephone = "";
    public String mobilephoneFG = "";
    public String email = "";
    public int flag = 0;
    public String nameFinal = "";
    public String arrivalAddress = "";
    public int flightTicketType = 0;
    public String thirdPartyType = "";
    // 当前选中的证件
    public IDCardChildModel idCardChildModel = new IDCardChildModel();
    /**
     * After createFromPassengerItemModel, idCardChildModel is a clone of this list's first entry,
     * not the entry itself.
     */
    public ArrayList<IDCardChildModel> iDCardOperateItemList = new ArrayList<IDCardChildModel>();

    /**
     * item, its nameCN and its card list must be non-null. arrivalAddress, flightTicketType and
     * thirdPartyType keep their defaults, and each converted card keeps operateType at its
     * default.
     */
    public static PersonModel createFromPassengerItemModel(CustomerPassengerItemModel item) {
        PersonModel model = new PersonModel();
        model.inforID = item.inforID;
        model.nameCN = item.nameCN;
        model.nameEN = item.nameEN;
        model.firstName = item.firstName;
        model.lastName = item.lastName;
        model.gender = item.gender;
        model.birthday = item.birthday;
        model.nationality = item.nationality;
        model.mobilephone = item.mobilephone;
        model.mobilephoneFG = item.mobilephoneFG;
        model.email = item.email;
        model.flag = item.flag;
        // The display name prefers the Chinese name and falls back to the English one when the
        // Chinese name is empty.
        model.nameFinal = item.nameCN.length() > 0 ? item.nameCN : item.nameEN;
        for (CustomerIDCardOperateItemModel card : item.iDCardItemList) {
            IDCardChildModel child = new IDCardChildModel();
            child.iDCardType = card.iDCardType;
            child.iDCardNo = card.iDCardNo;
            child.iDCardTimelimit = card.iDCardTimelimit;
            child.flag = card.flag;
            // The card type id is looked up as a string; an unknown type leaves idCardName empty.
            IDCardChildModel type = OtherDBUtil.getIdCardTypeById(String.valueOf(card.iDCardType));
            if (type != null) {
                child.idCardName = type.idCardName;
            }
            model.iDCardOperateItemList.add(child);
        }
        // With no cards, the selected card stays the fresh empty default.
        if (model.iDCardOperateItemList.size() > 0) {
            model.idCardChildModel = model.iDCardOperateItemList.get(0).clone();
        }
        return model;
    }

    @Override
    public PersonModel clone() {
        // If super.clone throws, null is returned; an exception after it returns the partly copied
        // object. Either way the error is logged.
        PersonModel obj = null;
        try {
            obj = (PersonModel) super.clone();
            obj.idCardChildModel = idCardChildModel == null ? null : idCardChildModel.clone();
            obj.iDCardOperateItemList = BusinessListUtil.cloneList(iDCardOperateItemList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
