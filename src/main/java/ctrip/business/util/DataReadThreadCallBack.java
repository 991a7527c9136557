package ctrip.business.util;

import ctrip.business.viewmodel.ResponseModel;

/**
 * DataReadThread 取到结果后在其线程里回调
 */
public abstract class DataReadThreadCallBack {

    public abstract void onBusinessFinish(ResponseModel responseModel);
}
