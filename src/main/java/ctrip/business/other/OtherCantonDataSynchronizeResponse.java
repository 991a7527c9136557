/*
 * Reply for service 95001601, shared with OtherCantonDataSynchronizeRequest. It holds an Int32
 * dataVersion and a list of OtherCantonDataSynchronizeModel entries, typed in its annotation as a
 * List of the server type OtherCantonDataSynchronize.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.OtherCantonDataSynchronizeModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class OtherCantonDataSynchronizeResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;

    /**
     * Starts as an empty list, not null, so code that reads it before the bean is filled sees zero
     * entries.
     */
    @SerializeField(serverType = "OtherCantonDataSynchronize", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<OtherCantonDataSynchronizeModel> cantonDataList = new ArrayList<OtherCantonDataSynchronizeModel>();

    public OtherCantonDataSynchronizeResponse() {
        realServiceCode = "95001601";
    }

    @Override
    public OtherCantonDataSynchronizeResponse clone() {
        OtherCantonDataSynchronizeResponse obj = null;
        try {
            obj = (OtherCantonDataSynchronizeResponse) super.clone();
            // Reassigning the list gives the copy whatever BusinessListUtil.cloneList returns
            // instead of the reference super.clone produced. If cloneList throws, obj is already
            // set and is returned still holding that reference.
            obj.cantonDataList = BusinessListUtil.cloneList(cantonDataList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
