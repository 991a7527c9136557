/*
 * Holds a user summary reply made of six nested models: domestic flight, outland flight, hotel,
 * train, district and asset account. Every field is created at construction, so a fresh instance
 * holds no nulls, even though each annotation uses NullableClass with require false. The
 * constructor shares the request's service code, and clone() copies through super.clone().
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.OtherAssetAccountInfoModel;
import ctrip.business.other.model.OtherDistrictSummaryModel;
import ctrip.business.other.model.OtherFlightSummaryModel;
import ctrip.business.other.model.OtherHotelSummaryModel;
import ctrip.business.other.model.OtherOutlandFlightSummaryModel;
import ctrip.business.other.model.OtherTrainSummaryModel;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherUserSummaryResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Each serverType names the type without the Model suffix that the Java field type adds, for
     * example OtherFlightSummary for OtherFlightSummaryModel.
     */
    @SerializeField(serverType = "OtherFlightSummary", require = false, type = SerializeType.NullableClass, format = "", index = 0, length = 0)
    public OtherFlightSummaryModel flightModel = new OtherFlightSummaryModel();

    @SerializeField(serverType = "OtherOutlandFlightSummary", require = false, type = SerializeType.NullableClass, format = "", index = 1, length = 0)
    public OtherOutlandFlightSummaryModel outlandFlightModel = new OtherOutlandFlightSummaryModel();

    @SerializeField(serverType = "OtherHotelSummary", require = false, type = SerializeType.NullableClass, format = "", index = 2, length = 0)
    public OtherHotelSummaryModel hotelModel = new OtherHotelSummaryModel();

    @SerializeField(serverType = "OtherTrainSummary", require = false, type = SerializeType.NullableClass, format = "", index = 3, length = 0)
    public OtherTrainSummaryModel trainModel = new OtherTrainSummaryModel();

    @SerializeField(serverType = "OtherDistrictSummary", require = false, type = SerializeType.NullableClass, format = "", index = 4, length = 0)
    public OtherDistrictSummaryModel districtModel = new OtherDistrictSummaryModel();

    @SerializeField(serverType = "OtherAssetAccountInfo", require = false, type = SerializeType.NullableClass, format = "", index = 5, length = 0)
    public OtherAssetAccountInfoModel assetAccountInfoModel = new OtherAssetAccountInfoModel();

    public OtherUserSummaryResponse() {
        // Same realServiceCode as OtherUserSummaryRequest.
        realServiceCode = "95003801";
    }

    @Override
    public OtherUserSummaryResponse clone() {
        // Unlike OtherAdvertiseInformationModel.clone(), nothing here reassigns the nested models
        // after super.clone(). The copy holds whatever references super.clone() leaves, and it is
        // null if that call throws.
        OtherUserSummaryResponse obj = null;
        try {
            obj = (OtherUserSummaryResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
