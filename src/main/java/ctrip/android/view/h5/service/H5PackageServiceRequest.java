/*
 * Request bean for service 95100304, carrying the highest package data version the device already
 * holds plus a build id. The server uses these to return only newer packages.
 */
package ctrip.android.view.h5.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 离线包增量服务请求(95100304): 本地已有的最大数据版本与包的buildId
 */
public class H5PackageServiceRequest extends CtripBusinessBean implements Cloneable {
    /**
     * The only required field: index 0 as a 4-byte Int32, and 0 when nothing is stored locally.
     */
    @SerializeField(serverType = "Int32", require = true, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String buildId = "";

    public H5PackageServiceRequest() {
        realServiceCode = "95100304";
    }

    @Override
    public H5PackageServiceRequest clone() {
        try {
            // Shallow copy, and null if cloning fails.
            return (H5PackageServiceRequest) super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
