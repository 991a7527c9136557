/*
 * Describes one country or region sync record: a numeric id, a code string, Chinese and English
 * names, a data version and an int operation type. The serializer maps the six fields by index, 0
 * to 5, with the strings sent as Dynamic length-prefixed values.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 国家/地区
 */
public class OtherNationDataSynchronizeModel extends CtripBusinessBean implements Cloneable {
    /**
     * The numeric id and the code string are separate fields, at indexes 0 and 1.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int nationID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String nationSCode = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String nationName = "";

    /**
     * The English name defaults to "", so a missing value reads as empty rather than null.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String nationNameEN = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int dataVersion = 0;

    /**
     * Like the city and district records, the version and operation type close the record, here at
     * indexes 4 and 5.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 5, length = 4)
    public int operateType = 0;

    public OtherNationDataSynchronizeModel() {
        // Service code 95001801 identifies this record type.
        realServiceCode = "95001801";
    }

    /**
     * Logs the exception and returns null when super.clone fails.
     */
    @Override
    public OtherNationDataSynchronizeModel clone() {
        OtherNationDataSynchronizeModel obj = null;
        try {
            obj = (OtherNationDataSynchronizeModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
