/*
 * Fragment base that, once visible, hands its business exchange model together with the interfaces
 * from getServerInterfaces to CtripServerManager.getTargetNow, and tracks request tokens so that
 * pending work can be detached or cancelled. When an enter animation exists, the hand-off waits
 * for that animation to end; otherwise it happens in onResume. After the hand-off the model is set
 * to null, so it is sent only once. tokenList feeds onDestroy, and serverMap keeps one live token
 * per quick tag for cancelOtherSession.
 */
package ctrip.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.DataReadThread;
import ctrip.business.util.ThreadPool;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripServiceFragment extends CtripBaseFragmentV2 {

    /**
     * Tokens of data threads started for this page; onDestroy detaches each one still found in the
     * ThreadPool.
     */
    public ArrayList<String> tokenList = new ArrayList<String>();
    // 保存网络请求的session，key渠道请求类的quicktag value 本session
    protected HashMap<String, String> serverMap = new HashMap<String, String>();

    /**
     * True from the creation of an enter animation until it ends; while it is true, onResume
     * leaves the hand-off to the animation listener.
     */
    protected boolean waitForAnimation = false;

    @Override
    public void onResume() {
        Tick.start("CtripServiceFragment_onResume");
        super.onResume();
        if (!waitForAnimation) {
            if (mCtripBussinessExchangeModel != null) {
                SenderResultModel resultModel = mCtripBussinessExchangeModel
                        .getResultModel();
                String token = "";
                if (resultModel != null) {
                    token = resultModel.getToken();
                }
                ArrayList<BaseServerInterface> interfaces = getServerInterfaces(token);
                // As on the animation path, the model is sent and cleared even when the interface
                // list is empty, as it is from the base getServerInterfaces.
                mCtripBussinessExchangeModel
                        .addServerInterfaces(interfaces);
                CtripServerManager.getTargetNow(
                        mCtripBussinessExchangeModel, this,
                        mCtripBaseActivityV2);
                mCtripBussinessExchangeModel = null;
            }
        }
        Tick.end();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim != null) {
            if (enter) {
                waitForAnimation = true;
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mCtripBussinessExchangeModel != null) {
                            SenderResultModel resultModel = mCtripBussinessExchangeModel
                                    .getResultModel();
                            // Like the onResume path, this path sends the model even when the
                            // interface list is empty.
                            mCtripBussinessExchangeModel
                                    .addServerInterfaces(getServerInterfaces(resultModel != null
                                            ? resultModel.getToken() : ""));
                            CtripServerManager.getTargetNow(
                                    mCtripBussinessExchangeModel,
                                    CtripServiceFragment.this,
                                    mCtripBaseActivityV2);
                            mCtripBussinessExchangeModel = null;
                        }
                        waitForAnimation = false;
                    }
                });
            } else {
                // Non-enter animations have any listener removed, so only an enter animation
                // triggers the hand-off.
                anim.setAnimationListener(null);
            }
        }
        return anim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterates over a copy of tokenList, so changes to the list during the loop do not disturb
        // the iteration.
        ArrayList<String> copyList = new ArrayList<String>();
        copyList.addAll(tokenList);
        // 清除当前fragment没有处理的线程
        for (String quickToken : copyList) {
            DataReadThread tempRead = ThreadPool.getInstance()
                    .findDataThread(quickToken);
            if (tempRead != null) {
                // Each thread still found has its handler cleared and setWait(false) called,
                // detaching it from this destroyed fragment.
                tempRead.setHandler(null);
                tempRead.setWait(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mCtripBaseActivityV2 = (CtripBaseActivityV2) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivityV2*****" + e);
        }
    }

    /**
     * Resolves the activity class by name; any failure, including an unknown class, is only
     * logged.
     */
    public void excuteActivity(String newActivity) {
        try {
            Intent intent = new Intent(FoundationContextHolder.context,
                    Class.forName(newActivity));
            startActivityForResult(intent, Activity.RESULT_OK);
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
    }

    /**
     * 对当前页面其他服务器请求进行取消
     *
     * @param quickTag 标记
     * @param token    请求token
     */
    public void cancelOtherSession(String quickTag, String token) {
        // Keeps one token per quickTag: an earlier token for the same tag is cancelled in
        // ThreadPool and marked cancel in ThreadStateManager before the new token replaces it, so
        // a second request tagged 'list' cancels the first request's token.
        String otherToken = serverMap.get(quickTag);
        if (!StringUtil.emptyOrNull(otherToken)) {
            ThreadPool.getInstance().cancleResponseModel(otherToken);
            ThreadStateManager.setThreadState(otherToken,
                    ThreadStateEnum.cancel);
        }
        serverMap.put(quickTag, token);
    }

    /**
     * Returns an empty list in the base class; subclasses return the interfaces to run for the
     * given token.
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        return new ArrayList<BaseServerInterface>();
    }
}
