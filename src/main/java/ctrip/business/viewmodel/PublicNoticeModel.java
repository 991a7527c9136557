/*
 * Holds a public notice's id, title and body as a ViewModel; clone returns null, after logging, if
 * ViewModel's clone throws.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class PublicNoticeModel extends ViewModel {
    public int noticeID = 0;
    public String noticeTitle = "";
    public String noticeBody = "";
    @Override
    public PublicNoticeModel clone() {
        PublicNoticeModel obj = null;
        try {
            obj = (PublicNoticeModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return obj;
    }
}
