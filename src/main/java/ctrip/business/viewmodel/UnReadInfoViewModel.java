/*
 * Holds six integer counters, all 0 by default, as a ViewModel. clone copies them through
 * ViewModel's clone and returns null, after logging, if that throws CloneNotSupportedException.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class UnReadInfoViewModel extends ViewModel {
    public int numOfUnreadActivityComments = 0;
    public int numOfUnreadActivityMessages = 0;
    public int unTravelOrderNum = 0;
    public int myCtripUnTravelOrderNum = 0;
    public int myCtripUnpayOrderNum = 0;
    public int myCtripUnCommentOrderNum = 0;
    @Override
    public UnReadInfoViewModel clone() {
        UnReadInfoViewModel obj = null;
        try {
            obj = (UnReadInfoViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }
}
