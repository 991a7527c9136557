/*
 * Describes one city sync record with the fields dataFor and flag, a data version, the operation
 * type described in the class comment, the city id, the Chinese and English names, and the parent
 * province id. The serializer reads and writes the eight fields by index, 0 to 7. Every int
 * defaults to 0 and every string to "".
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * operateType 1增加 2删除 4修改
 */
public class OtherCityDataSynchronizeModel extends CtripBusinessBean implements Cloneable {
    /**
     * dataFor and flag come first on the wire, at indexes 0 and 1, ahead of the version and the
     * operation.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataFor = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int flag = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int dataVersion = 0;

    /**
     * Held as a plain int, not an enum, so an unexpected value from the server passes through
     * unchecked.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 3, length = 4)
    public int operateType = 0;

    /**
     * The city id sits at index 4, after the version and operation fields, so the wire order
     * differs from the grouping one might expect.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int cityID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String cityName = "";

    /**
     * The English name is a separate Dynamic string, and it stays "" when the server sends none.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
    public String cityNameEN = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 7, length = 4)
    public int provinceID = 0;

    public OtherCityDataSynchronizeModel() {
        // Service code 95001001 identifies this record type.
        realServiceCode = "95001001";
    }

    /**
     * Logs and returns null if super.clone throws.
     */
    @Override
    public OtherCityDataSynchronizeModel clone() {
        OtherCityDataSynchronizeModel obj = null;
        try {
            obj = (OtherCityDataSynchronizeModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
