/*
 * Callbacks for a business request: start with the sender result, then success, failure or
 * cancellation, each given the business code and response model.
 */
package ctrip.android.activity.interfaces;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

public interface BaseServerInterface {
    public abstract void bussinessStar(SenderResultModel senderResult);

    public abstract void bussinessSuccess(final String businessCode, ResponseModel responseModel, boolean bValidate);

    public abstract void bussinessFail(final String businessCode, ResponseModel responseModel, boolean bValidate);

    public abstract void bussinessCancel(final String businessCode, ResponseModel controlParam);
}
