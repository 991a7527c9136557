/*
 * Describes one advertisement sync record: an ad id, a data version, an enum operation type and a
 * nested advertise-information object. The serializer reads the SerializeField annotations to
 * exchange these fields with the server in index order 0 to 3.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherAdvertisementDataSyncModel extends CtripBusinessBean implements Cloneable {
    /**
     * The index values fix the wire order; a new field needs the next free index so existing
     * positions stay the same.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int aDID = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int dataVersion = 0;

    /**
     * The field starts as null, so readers must check for null before using the operation type.
     */
    @SerializeField(serverType = "BasicOperateType", require = false, type = SerializeType.Enum, format = "", index = 2, length = 4)
    public BasicOperateTypeEnum operateType = null;

    /**
     * NullableClass lets the nested object be absent on the wire, but a new instance starts as an
     * empty object, never null.
     */
    @SerializeField(serverType = "OtherAdvertiseInformation", require = false, type = SerializeType.NullableClass, format = "", index = 3, length = 0)
    public OtherAdvertiseInformationModel advertiseInformationModel = new OtherAdvertiseInformationModel();

    public OtherAdvertisementDataSyncModel() {
        // The service code 95100401 is the same one OtherSceneInformationModel uses.
        realServiceCode = "95100401";
    }

    /**
     * If super.clone throws, the exception is only logged and null is returned, so callers must
     * handle a null copy.
     */
    @Override
    public OtherAdvertisementDataSyncModel clone() {
        OtherAdvertisementDataSyncModel obj = null;
        try {
            obj = (OtherAdvertisementDataSyncModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
