/*
 * Implements every BaseServerInterface callback with an empty body, so a subclass overrides only
 * the callbacks it needs and the rest do nothing.
 */
package ctrip.android.activity.interfaces;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

public class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessStar(SenderResultModel result) {

    }

    @Override
    public void bussinessSuccess(String businessCode, ResponseModel responseModel, boolean goNext) {
    }

    @Override
    public void bussinessFail(String businessCode, ResponseModel responseModel, boolean bValidate) {
    }

    @Override
    public void bussinessCancel(String businessCode, ResponseModel responseModel) {
    }
}
