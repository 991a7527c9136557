/*
 * Turns a finished business request into one of three hooks, dataSuccess, dataFail or dataCancel,
 * and runs it on the main thread. onBusinessFinish may run on any thread; it picks the hook by
 * checking cancellation first and success second, then posts it through a Handler on the main
 * Looper. A null model posts nothing, and subclasses override the empty hooks to act on the
 * result.
 */
package ctrip.base.logical.component.controler;

import android.os.Handler;
import android.os.Looper;

import ctrip.business.util.DataReadThreadCallBack;
import ctrip.business.viewmodel.ResponseModel;

public class ViewDateCallBack extends DataReadThreadCallBack {

	@Override
	public void onBusinessFinish(final ResponseModel responseModel) {
		Runnable runnable = null;
		if (responseModel != null) {
			if (responseModel.getTaskType() == 2) {
			}
			// Cancellation is checked first, so a canceled response is reported as a cancel even
			// if it is marked successful.
			if (!responseModel.isCanceled()) {
				if (responseModel.isSuccess()) {
					runnable = new Runnable() {
						@Override
						public void run() {
							dataSuccess(responseModel.getBusinessCode() , responseModel) ;
						}
					} ;
				} else {
					runnable = new Runnable() {
						@Override
						public void run() {
							dataFail(responseModel.getBusinessCode() , responseModel) ;
						}
					};
				}
			} else {
				
				runnable = new Runnable() {
					@Override
					public void run() {
						dataCancel(responseModel.getBusinessCode() , responseModel) ;
					}
				};
			}
		}
		if (runnable!=null) {
			//确保在主线程中执行
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
	
	/**
	 * Empty by default; subclasses override whichever hooks they need.
	 */
	public void dataSuccess(String businessCode ,ResponseModel responseModel){
	}
	
	public void dataFail(String businessCode ,ResponseModel responseModel){
	}
	
	public void dataCancel(String businessCode ,ResponseModel responseModel){
	}

}
