/*
 * Package record for one offline bundle, which serves both as an item of the 95100304 response and
 * as a row loaded back from the local table. The annotated fields are filled by the business
 * serializer in their index order 0 to 11. The map constructor rebuilds the same fields from a
 * query row. The two unannotated fields carry local download bookkeeping.
 */
package ctrip.android.view.h5.service;

import ctrip.android.view.h5.pkg.H5Error;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 离线包(增量包)信息, 服务95100304返回的列表项, 也存于ctrip.db的h5_packages表
 */
public class H5PackageModel extends CtripBusinessBean implements Cloneable {
    /**
     * The index values fix each field's position in the serialized message, so changing or reusing
     * an index changes the wire layout. Dynamic fields are variable-length strings and Default
     * Int32 fields take a fixed 4 bytes.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String productId = "";
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String productName = "";
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String productNameCN = "";
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String pkgURL = "";
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int priorityLevel = 0;
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 5, length = 4)
    public int pkgDataVersion = 0;
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
    public String pkgId = "";
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 7, length = 4)
    public int pkgSize = 0;
    /**
     * The format attribute lists the bundle kinds this field is expected to hold.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "Hybrid/Hotfix/Plugin", index = 8, length = 0)
    public String pkgType = "";
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String signCode = "";
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 10, length = 4)
    public int isForce = 0;
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 11, length = 0)
    public String pkgDescription = "";

    /** 下载失败次数与最近一次失败原因(本地用, 不传输) */
    public int downloadRetryTimes = 0;
    public H5Error downloadErrorType = H5Error.None;

    public H5PackageModel() {
        // Binds every instance to service 95100304, which the request and response beans also use.
        realServiceCode = "95100304";
    }

    /**
     * 由数据库查询出的一行(列名->字符串值)构造
     */
    public H5PackageModel(HashMap<?, ?> row) {
        // Calling this() first ensures a row-built model carries the same service code as one from
        // the serializer.
        this();
        // Each column is read through string(), so a missing column or a null value becomes ""
        // rather than null.
        productId = string(row, "productId");
        productName = string(row, "productName");
        productNameCN = string(row, "productNameCN");
        pkgURL = string(row, "pkgURL");
        // Numeric columns come back as strings and are converted with StringUtil.toInt.
        priorityLevel = StringUtil.toInt(string(row, "priorityLevel"));
        pkgDataVersion = StringUtil.toInt(string(row, "pkgDataVersion"));
        pkgId = string(row, "pkgId");
        pkgSize = StringUtil.toInt(string(row, "pkgSize"));
        pkgType = string(row, "pkgType");
        signCode = string(row, "signCode");
        isForce = StringUtil.toInt(string(row, "isForce"));
        pkgDescription = string(row, "pkgDescription");
    }

    private static String string(HashMap<?, ?> row, String key) {
        Object value = row.get(key);
        // toString() lets the row hold a String or any other object, for example a stored number 3
        // becomes "3".
        return value == null ? "" : value.toString();
    }

    @Override
    public H5PackageModel clone() {
        try {
            // Object.clone gives a shallow field-by-field copy, and a failure returns null instead
            // of throwing.
            return (H5PackageModel) super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
