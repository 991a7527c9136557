/*
 * Android Handler that reports a business request's outcome to a list of BaseServerInterface
 * receivers on its Looper's thread. Each message's obj is a business token; handleMessage looks up
 * the ResponseModel in BusinessController, cancels child tasks for a main task, then calls
 * success, fail or cancel on every receiver, passing goBack to success and fail. The receiver list
 * is cleared after each message, so a list must be set again before the next one.
 */
package ctrip.base.logical.component.controler;

import android.os.Handler;
import android.os.Message;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.business.controller.BusinessController;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;

public class CtripViewDataHandler extends Handler {
    /**
     * Receivers notified by handleMessage, held as ordinary references; it stays null until a
     * setter runs and is emptied after every handled message.
     */
    public ArrayList<BaseServerInterface> weakReferenceList;
    public String token;
    /**
     * Passed to the success and fail callbacks but not to cancel; set through setmIsGoback.
     */
    private boolean goBack;

    public CtripViewDataHandler(String token) {
        this.token = token;
    }

    public void setServerInterfaceList(
            ArrayList<BaseServerInterface> weakReferenceList) {
        // Copies into a new list so the clear() in handleMessage never empties the caller's list;
        // a null argument throws NullPointerException.
        this.weakReferenceList = new ArrayList<BaseServerInterface>();
        for (BaseServerInterface bsi : weakReferenceList) {
            this.weakReferenceList.add(bsi);
        }
    }

    public void setWeakReference(
            ArrayList<BaseServerInterface> weakReferenceList) {
        this.weakReferenceList = new ArrayList<BaseServerInterface>();
        this.weakReferenceList.addAll(weakReferenceList);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String token; any other type throws ClassCastException.
        String businessToken = (String) msg.obj;
        ResponseModel responseModel = BusinessController
                .getResponseModel(businessToken);
        if (responseModel != null) {
            // 主任务：先取消其所有子任务
            if (responseModel.getTaskType() == 2) {
                int[] nums = responseModel.getChildTaskIndexArr();
                for (int num : nums) {
                    // Example: token "abc" with child indexes {1,2} sends cancel for "abc_1" and
                    // "abc_2" to every receiver, each with the parent's ResponseModel.
                    String taskToken = businessToken + "_" + num;
                    for (BaseServerInterface bsi : weakReferenceList) {
                        if (bsi != null)
                            bsi.bussinessCancel(taskToken, responseModel);
                    }
                }
            }
            // After the children are cancelled, the main task's own result is still delivered.
            if (!responseModel.isCanceled()) {
                if (responseModel.isSuccess()) {
                    for (BaseServerInterface bsi : weakReferenceList) {
                        if (bsi != null)
                            bsi.bussinessSuccess(businessToken, responseModel,
                                    goBack);
                    }
                } else {
                    for (BaseServerInterface bsi : weakReferenceList) {
                        if (bsi != null)
                            bsi.bussinessFail(businessToken, responseModel,
                                    goBack);
                    }
                }
            } else {
                for (BaseServerInterface bsi : weakReferenceList) {
                    if (bsi != null)
                        bsi.bussinessCancel(businessToken, responseModel);
                }
            }
        }
        // Runs even when no ResponseModel was found.
        weakReferenceList.clear();
    }

    public void setmIsGoback(boolean mIsGoback) {
        goBack = mIsGoback;
    }
}
