/*
 * Holds an id, a password and an on/off flag as a ViewModel; clone returns null, after logging, if
 * ViewModel's clone throws CloneNotSupportedException.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class VoipInfoViewModel extends ViewModel {
    public String voipID = "";
    public String voipPassword = "";
    public boolean isOpenVOIP = false;
    @Override
    public VoipInfoViewModel clone() {
        VoipInfoViewModel obj = null;
        try {
            obj = (VoipInfoViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }
}
