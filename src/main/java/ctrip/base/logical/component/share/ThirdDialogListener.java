/*
 * Callbacks through which the Weibo login page reports how it ended: returned parameters, a Weibo
 * exception, a page-load error, or cancellation.
 */
package ctrip.base.logical.component.share;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface ThirdDialogListener {

    public void onComplete(Bundle values);

    public void onWeiboException(WeiboException e);

    public void onError(DialogError e);

    public void onCancel();
}
