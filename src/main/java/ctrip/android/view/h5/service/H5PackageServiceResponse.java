/*
 * Response bean for service 95100304, holding the list of package records the server returns after
 * the requested version. Each list item is deserialized as an H5PackageModel.
 */
package ctrip.android.view.h5.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;

import java.util.ArrayList;

/**
 * 离线包增量服务应答(95100304): 请求版本之后的离线包列表
 */
public class H5PackageServiceResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Starts as an empty list, so callers can iterate it even when the server sends no packages.
     */
    @SerializeField(serverType = "HybridPackage", require = false, type = SerializeType.List, format = "", index = 0, length = 0)
    public ArrayList<H5PackageModel> hybridPackageModels = new ArrayList<H5PackageModel>();

    public H5PackageServiceResponse() {
        realServiceCode = "95100304";
    }

    @Override
    public H5PackageServiceResponse clone() {
        H5PackageServiceResponse object = null;
        try {
            // If super.clone throws, object stays null and null is returned.
            object = (H5PackageServiceResponse) super.clone();
            // Replaces the shallow-copied list with a cloned one so the copy and the original do
            // not share one list; if this step throws, the copy keeps the original list.
            object.hybridPackageModels = BusinessListUtil.cloneList(hybridPackageModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
