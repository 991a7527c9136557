package ctrip.business.system.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 地址簿项
 */
public class CustomerAddressItemModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int inforID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String recipient = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String mobilephone = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String postCode = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int provinceID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String provinceName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 6, length = 4)
    public int cityID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 7, length = 0)
    public String cityName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 8, length = 4)
    public int cantonID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String cantonName = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 10, length = 0)
    public String address = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 11, length = 0)
    public String shortAddress = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 12, length = 4)
    public int countryID = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 13, length = 4)
    public int flag = 0;

    public CustomerAddressItemModel() {
        realServiceCode = "90000401";
    }

    @Override
    public CustomerAddressItemModel clone() {
        CustomerAddressItemModel obj = null;
        try {
            obj = (CustomerAddressItemModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
