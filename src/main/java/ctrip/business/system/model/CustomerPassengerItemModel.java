package ctrip.business.system.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

/**
 * 出差人列表项
 */
public class CustomerPassengerItemModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int inforID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String nameCN = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String nameEN = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String firstName = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
    public String lastName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 5, length = 4)
    public int gender = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
    public String birthday = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 7, length = 0)
    public String nationality = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 8, length = 0)
    public String mobilephone = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String mobilephoneFG = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 10, length = 0)
    public String email = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 11, length = 4)
    public int flag = 0;

    @SerializeField(serverType = "CustomerIDCardOperateItem", require = false, type = SerializeType.List, format = "", index = 12, length = 0)
    public ArrayList<CustomerIDCardOperateItemModel> iDCardItemList = new ArrayList<CustomerIDCardOperateItemModel>();

    public CustomerPassengerItemModel() {
        realServiceCode = "90000201";
    }

    @Override
    public CustomerPassengerItemModel clone() {
        CustomerPassengerItemModel obj = null;
        try {
            obj = (CustomerPassengerItemModel) super.clone();
            obj.iDCardItemList = BusinessListUtil.cloneList(iDCardItemList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
