/*
 * Reply for service 95001801, the code shared with OtherNationDataSynchronizeRequest. It holds an
 * Int32 dataVersion and a list of OtherNationDataSynchronizeModel entries, declared in its
 * annotation as a List of server type OtherNationDataSynchronize.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class OtherNationDataSynchronizeResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;

    /**
     * Starts empty rather than null, so iterating an unfilled reply simply does nothing.
     */
    @SerializeField(serverType = "OtherNationDataSynchronize", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<OtherNationDataSynchronizeModel> nationDataList = new ArrayList<OtherNationDataSynchronizeModel>();

    public OtherNationDataSynchronizeResponse() {
        realServiceCode = "95001801";
    }

    @Override
    public OtherNationDataSynchronizeResponse clone() {
        OtherNationDataSynchronizeResponse obj = null;
        try {
            obj = (OtherNationDataSynchronizeResponse) super.clone();
            // The copy receives the list from BusinessListUtil.cloneList instead of the one
            // super.clone produced. If cloneList throws, obj has already been assigned and is
            // returned with the super.clone reference still in place.
            obj.nationDataList = BusinessListUtil.cloneList(nationDataList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
