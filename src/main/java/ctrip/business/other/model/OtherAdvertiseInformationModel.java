/*
 * Holds one advertisement entry: start and end time strings, two Int32 values, a nested
 * OtherADAmountDetailModel and a list of OtherSceneInformationModel. The nested model and the list
 * start non-null, and the list starts empty. Unlike the other clone() methods here, this one gives
 * the copy the list that BusinessListUtil.cloneList returns.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class OtherAdvertiseInformationModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String startTime = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String endTime = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int businessBitMap = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 3, length = 4)
    public int subBusinessType = 0;

    @SerializeField(serverType = "OtherADAmountDetail", require = false, type = SerializeType.NullableClass, format = "", index = 4, length = 0)
    public OtherADAmountDetailModel aDAmountDetailModel = new OtherADAmountDetailModel();

    /**
     * A List-typed field whose serverType names the element type without the Model suffix.
     */
    @SerializeField(serverType = "OtherSceneInformation", require = false, type = SerializeType.List, format = "", index = 5, length = 0)
    public ArrayList<OtherSceneInformationModel> sceneList = new ArrayList<OtherSceneInformationModel>();

    public OtherAdvertiseInformationModel() {
        realServiceCode = "95100401";
    }

    @Override
    public OtherAdvertiseInformationModel clone() {
        OtherAdvertiseInformationModel obj = null;
        try {
            obj = (OtherAdvertiseInformationModel) super.clone();
            // Runs only after super.clone() succeeds. If cloneList throws, the catch still returns
            // obj, which then holds whatever sceneList super.clone() left. aDAmountDetailModel is
            // never reassigned here.
            obj.sceneList = BusinessListUtil.cloneList(sceneList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
