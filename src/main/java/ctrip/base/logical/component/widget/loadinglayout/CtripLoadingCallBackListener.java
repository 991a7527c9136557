/*
 * Receives the outcome of a request run through a loading layout; the token identifies the
 * request, and the model carries its result or error.
 */
package ctrip.base.logical.component.widget.loadinglayout;

import ctrip.business.viewmodel.ResponseModel;

/**
 * 在loadingview中处理的表单的提交的回调必须实现的接口
 *
 */
public interface CtripLoadingCallBackListener {
    public void businessSuccess(String mBusinessToken, ResponseModel model, boolean isSilentAd);
    public void businessFail(String mBusinessToken, ResponseModel errModel, boolean isSilentAd);
    public void businessCancel(String mBusinessToken, ResponseModel model);
}
