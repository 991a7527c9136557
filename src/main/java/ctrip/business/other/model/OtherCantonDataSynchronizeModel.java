/*
 * Describes one administrative-district sync record: the district's id and name, its parent city
 * id and name, a province id, and a data version with an operation type. The serializer maps the
 * seven fields to the server record by index, 0 to 6. Int32 fields use a fixed length of 4, and
 * String fields are Dynamic with length 0.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 行政区
 */
public class OtherCantonDataSynchronizeModel extends CtripBusinessBean implements Cloneable {
    /**
     * The order runs district, city, province, then version and operation, and the index values
     * must keep that order.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int cantonId = 0;

    /**
     * Dynamic strings carry their own length, so the declared length is 0; the field defaults to
     * "", never null.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String cantonName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int cityId = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String cityName = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int provinceId = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 5, length = 4)
    public int dataVersion = 0;

    /**
     * The operation type is a raw int here, whereas the advertisement model uses an enum, so any
     * code in this file assigns no meaning to its values.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 6, length = 4)
    public int operateType = 0;

    public OtherCantonDataSynchronizeModel() {
        // Each sync model sets its own service code; this one uses 95001601.
        realServiceCode = "95001601";
    }

    /**
     * Returns null, after logging, when super.clone fails.
     */
    @Override
    public OtherCantonDataSynchronizeModel clone() {
        OtherCantonDataSynchronizeModel obj = null;
        try {
            obj = (OtherCantonDataSynchronizeModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
