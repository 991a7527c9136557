/*
 * Reply for service 95001001, the code OtherCityDataSynchronizeRequest also uses. It carries an
 * Int32 dataVersion and a list of OtherCityDataSynchronizeModel entries, declared as a List of
 * server type OtherCityDataSynchronize at index 1.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.OtherCityDataSynchronizeModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class OtherCityDataSynchronizeResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;

    /**
     * Initialised to an empty list, so an unfilled reply reports zero entries rather than null.
     */
    @SerializeField(serverType = "OtherCityDataSynchronize", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<OtherCityDataSynchronizeModel> cityDataList = new ArrayList<OtherCityDataSynchronizeModel>();

    public OtherCityDataSynchronizeResponse() {
        realServiceCode = "95001001";
    }

    @Override
    public OtherCityDataSynchronizeResponse clone() {
        OtherCityDataSynchronizeResponse obj = null;
        try {
            obj = (OtherCityDataSynchronizeResponse) super.clone();
            // Replaces the reference left by super.clone with the list BusinessListUtil.cloneList
            // returns. If that call throws, the catch still lets the already-assigned obj be
            // returned with the earlier reference.
            obj.cityDataList = BusinessListUtil.cloneList(cityDataList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
