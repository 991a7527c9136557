/*
 * Holds one order ID; clone copies the object through super.clone and returns null, after logging,
 * if that throws CloneNotSupportedException.
 */
package ctrip.business.hotel.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class HotelOrderCommentNoticeModel extends ViewModel {
    public int orderID = 0;
    @Override
    public HotelOrderCommentNoticeModel clone() {
        HotelOrderCommentNoticeModel obj = null;
        try {
            obj = (HotelOrderCommentNoticeModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }
}
