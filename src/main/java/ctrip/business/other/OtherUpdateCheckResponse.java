/*
 * Holds the reply to an update check: two boolean flags, version, download and remark strings, a
 * package checksum string and two time strings. Every field starts as false or an empty string, so
 * a reply whose fields were never filled has isNeedUpdate and isForceUpdate false and holds no
 * null strings. The constructor sets the service code, and clone() returns a copy or null.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherUpdateCheckResponse extends CtripBusinessBean implements Cloneable {
    /**
     * The fixed-width Boolean fields (length 1) come first. The string fields after them are
     * Dynamic with length 0. The index values run from 0 to 9 in declaration order with no gaps,
     * so a new field would take index 10.
     */
    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 0, length = 1)
    public boolean isNeedUpdate = false;

    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 1, length = 1)
    public boolean isForceUpdate = false;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String serverVersion = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String disPlayVersion = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
    public String updateURL = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String updateRemark = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
    public String packageSize = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 7, length = 0)
    public String integratedPKGMD5 = "";

    // yyyyMMddHHmmss
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 8, length = 0)
    public String localDateTime = "";

    /**
     * Unlike localDateTime, no layout is noted for this string, and its annotation format is
     * empty, as on every field here.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String utcDateTime = "";

    /**
     * Sets realServiceCode, a field inherited from CtripBusinessBean, on every new instance.
     */
    public OtherUpdateCheckResponse() {
        realServiceCode = "95002001";
    }

    @Override
    public OtherUpdateCheckResponse clone() {
        // Stays null if super.clone() throws. The catch only logs the exception, so callers get
        // null rather than an exception and must check for it.
        OtherUpdateCheckResponse obj = null;
        try {
            obj = (OtherUpdateCheckResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
