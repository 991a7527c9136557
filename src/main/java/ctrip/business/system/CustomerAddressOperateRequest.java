/*
 * Describes a request to add, delete or modify a customer address, using the operation codes
 * listed in the class comment. It carries the address type and id, the recipient's contact
 * details, the location at several levels (each with an id and a name), the full and short
 * address, a country id and a flag. The serializer sends the sixteen fields in index order, 0 to
 * 15, and each field defaults to 0 or "", never null.
 */
package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * operateType 1 新增 2 删除 4 修改
 */
public class CustomerAddressOperateRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Held as a plain int, so nothing here stops a value outside the codes in the class comment.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int operateType = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int addressType = 0;

    /**
     * The address id is the third field on the wire, at index 2, after the operation and address
     * type.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int inforID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String recipient = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
    public String mobilephone = "";

    /**
     * Contact fields are free-form Dynamic strings; this class applies no format check to the
     * phone number or postcode.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String postCode = "";

    /**
     * Province, city and district each send an id and a name as separate fields, so both must be
     * set for them to agree.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 6, length = 4)
    public int provinceID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 7, length = 0)
    public String provinceName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 8, length = 4)
    public int cityID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String cityName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 10, length = 4)
    public int cantonID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 11, length = 0)
    public String cantonName = "";

    /**
     * The full and short forms of the address are sent as separate strings, at indexes 12 and 13.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 12, length = 0)
    public String address = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 13, length = 0)
    public String shortAddress = "";

    /**
     * The country id comes after the address strings, at index 14, though it is part of the
     * location.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 14, length = 4)
    public int countryID = 0;

    /**
     * The flag is the last field, at index 15; a new field needs index 16 or higher.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 15, length = 4)
    public int flag = 0;

    public CustomerAddressOperateRequest() {
        // Service code 90000501 identifies this request.
        realServiceCode = "90000501";
    }

    /**
     * If super.clone throws, the exception is only logged and the returned copy is null.
     */
    @Override
    public CustomerAddressOperateRequest clone() {
        CustomerAddressOperateRequest obj = null;
        try {
            obj = (CustomerAddressOperateRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
