/*
 * Request for service 95002001 that sends two dynamic-length strings, version and sourceID at
 * indexes 0 and 1, followed by an Int32 requestType at index 2.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 版本检查, 同时取服务器时间
 */
public class OtherUpdateCheckRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String version = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String sourceID = "";

    // 1 启动 2 零流量 3 关于
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int requestType = 0;

    public OtherUpdateCheckRequest() {
        realServiceCode = "95002001";
    }

    @Override
    public OtherUpdateCheckRequest clone() {
        // A plain super.clone is enough because the fields are Strings and an int; on failure null
        // is returned after BusinessLogUtil.d.
        OtherUpdateCheckRequest obj = null;
        try {
            obj = (OtherUpdateCheckRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
