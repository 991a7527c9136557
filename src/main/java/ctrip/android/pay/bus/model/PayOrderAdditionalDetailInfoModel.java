/*
 * One name, value and remark row; subDetailInfoList nests child rows of the same type into a tree.
 */
package ctrip.android.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PayOrderAdditionalDetailInfoModel extends ViewModel {

    public String name;
    public String value;
    public String remark;
    public ArrayList<PayOrderAdditionalDetailInfoModel> subDetailInfoList;
}
