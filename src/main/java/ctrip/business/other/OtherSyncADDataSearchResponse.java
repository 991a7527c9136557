/*
 * Reply for service 95100401, the code OtherSyncADDataSearchRequest also uses. It carries an Int32
 * dataVersion and a list of OtherAdvertisementDataSyncModel entries, declared as a List of server
 * type OtherAdvertisementDataSync at index 1.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.OtherAdvertisementDataSyncModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class OtherSyncADDataSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;

    /**
     * Initialised to an empty list, so a reply that was never filled reports zero entries rather
     * than null.
     */
    @SerializeField(serverType = "OtherAdvertisementDataSync", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<OtherAdvertisementDataSyncModel> adDataList = new ArrayList<OtherAdvertisementDataSyncModel>();

    public OtherSyncADDataSearchResponse() {
        realServiceCode = "95100401";
    }

    @Override
    public OtherSyncADDataSearchResponse clone() {
        OtherSyncADDataSearchResponse obj = null;
        try {
            obj = (OtherSyncADDataSearchResponse) super.clone();
            // Gives the copy the list that BusinessListUtil.cloneList returns instead of the
            // reference from super.clone. If cloneList throws, the already-assigned obj is still
            // returned with that earlier reference.
            obj.adDataList = BusinessListUtil.cloneList(adDataList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
