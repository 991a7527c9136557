/*
 * Opens the login screen and runs a username and password login request, then answers its result
 * with dialogs and callbacks. goLogin looks up the login activity class through Bus and starts it
 * for a result, with the LoginModelBuilder in the bundle under LOGIN_BUILDER; loginAction decides
 * whether that screen is needed at all. startBackGroundLoginService checks the input, builds a
 * business request from LoginSender and passes it to CtripServerManager.getTargetNow. The
 * callbacks then show error dialogs or, on a member success, store the credentials through
 * loginSuccess. A static failure counter is shared by every call, and only a successful member
 * login resets it.
 */
package ctrip.android.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.LoginSender;
import ctrip.viewcache.login.LoginCacheBean;

public class CtripLoginManager {

    public static final String LOGIN_MEMBER_RESULT = "member result ";
    public static final String LOGIN_NO_MEMBER_RESULT = "no member result ";
    public static final String LOGIN_REGSTER_RESULT = "register result ";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";

    /**
     * Counts failed member logins whose LoginCacheBean error code is 10001, across all calls.
     * Because it is static, it lasts as long as the process and returns to 0 only in
     * bussinessSuccess for the member token. From 3 on, a failure shows the reset-password dialog
     * instead of the server's error text.
     */
    private static int LoginFailCount = 0;
    /**
     * LOST_PASSWORD, NO_MEMBER_ERROR, NAME_OR_PASSWORD_ERROR and NETWORK_NOTAVAILABLE are used
     * below as tags of the error dialogs raised in startBackGroundLoginService.
     */
    public static final String LOST_PASSWORD = "lost password";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String LOGIN_NAME = "username ";
    public static final String LOGIN_PASSWORD = "password ";

    public static final String LOGIN_FRAGMENT_TAG = "login fragment tag";//做为登录Fragment的tag
    public static final String LOGIN_CALLBACK_TAG = "login callback tag";//登录回调的fragment或者activity tag
    public static final String LOGIN_BUILDER = "LoginModelBuilder";//登录bundle中的key

    public static final String TAG_AUTO_LOGIN_PROCESS_DIALOG = "auto_login_process";//自动登录出现的dialog的tag

    public static final int REGISTER_CALLBACK = 1;
    public static final int MEMEBER_CALLBACK = 2;
    public static final int NO_MEMBER_CALLBACK = 3;

    /**
     * Of these, loginAction passes LoginForUserInfoTag to LoginModelBuilder.
     */
    public static final int LoginForTrdPartTag = 5;
    public static final int LoginForMemberTag = 1;
    public static final int LoginForNotMemberTag = 2;
    public static final int LoginForUserInfoTag = 3;
    public static final int RegisterTag = 4;

    /**
     * The request code used by the two-argument goLogin, so results from the login screen come
     * back with this code.
     */
    public static final int LOGIN_TAG = 0x4001;

    /**
     * loginAction calls this directly, and only when the status is already MemberLogin; the path
     * through the login screen does not call it here.
     */
    public interface OnLoginSucess {
        void onLoginFinished();
    }

    /**
     * Gets the outcome of startBackGroundLoginService. The member method runs when the success
     * token equals the member login token, and the other method runs when it equals the
     * noMemberloginToken the caller passed in.
     */
    public interface OnLoginInterface {
        void onMemrmberLoginFinished();

        void onNotMermberLogin();
    }

    public static void goLogin(CtripLoginModel ctripLoginModel, Activity activity) {
        goLogin(ctripLoginModel, activity, CtripLoginManager.LOGIN_TAG);
    }

    /**
     * Does nothing when either argument is null or when Bus gives no class, so in those cases the
     * caller gets no activity result. Only the builder travels, serialized under LOGIN_BUILDER.
     * The intent is built with the application context but started from the given activity, so the
     * result goes back to it.
     */
    public static void goLogin(CtripLoginModel ctripLoginModel, Activity activity, int logintag) {
        if (ctripLoginModel == null || activity == null) {
            return;
        }
        CtripLoginModel.LoginModelBuilder loginModelBuilder = ctripLoginModel.builder;
        Class c = (Class) Bus.callData(activity, "login/getLoginActivity");
        if (c != null) {
            Intent intent = new Intent(CtripBaseApplication.getInstance(), c);
            Bundle bundle = new Bundle();
            bundle.putSerializable(LOGIN_BUILDER, loginModelBuilder);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, logintag);
        }
    }

    /**
     * If the user is already a member, the callback runs at once and no screen opens. Otherwise,
     * while auto-login is still running, a progress dialog that the user cannot cancel is shown
     * and the method returns without a login screen or a callback.
     */
    public static void loginAction(CtripBaseActivityV2 activity, Fragment fragment,
                                   String loginreason, OnLoginSucess onLoginSucess) {
        if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
            onLoginSucess.onLoginFinished();
        } else {
            if (!CtripAppController.isAUTO_LOGIN_FINISH()) {//判断自动登录是否完成，如果未完成，不允许进行登录
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.PROGRESS, TAG_AUTO_LOGIN_PROCESS_DIALOG);
                builder.setBussinessCancleable(false).setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.myctrip_tip_logining));
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), fragment, null);
                return;
            }
            // An activity that is already finishing gets no login screen.
            if (activity != null && !activity.isFinishing()) {
                CtripLoginModel.LoginModelBuilder builder1 = new CtripLoginModel.LoginModelBuilder(
                        CtripLoginManager.LoginForUserInfoTag, loginreason);
                builder1.setShowMemberOrNot(false);
                goLogin(builder1.creat(), activity);
            }
        }
    }

    /**
     * An empty uid or an empty pwd shows a SINGLE dialog asking for the missing field, and nothing
     * is sent. Otherwise the request is sent, and the results come through the anonymous
     * CtripServerInterfaceNormal. That listener compares the response token with the member token
     * from senderResultModel and with noMemberloginToken.
     */
    public static void startBackGroundLoginService(FragmentManager fragmentManager, Fragment fragment, CtripBaseActivityV2 baseActivityV2, String uid, String pwd, String noMemberloginToken, final OnLoginInterface onLoginInterface) {
        String moLoginToken = "";
        if (StringUtil.emptyOrNull(uid)) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
            builder.setBackable(false).setSpaceable(false).setDialogContext("请输入登录名");
            CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), fragment, baseActivityV2);
        } else if (StringUtil.emptyOrNull(pwd)) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
            builder.setBackable(false).setSpaceable(false).setDialogContext("请输入密码");
            CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), fragment, baseActivityV2);
        } else {
            // The returned model carries the token of this request; it is read below, before the
            // callback is built, so that every callback can match it.
            SenderResultModel senderResultModel = LoginSender.getInstance().sendLogin(uid, pwd, SessionCache.LoginWidgetTypeEnum.NormalType);
            // With JumpFirst false, getTargetNow sends the request instead of navigating, and
            // ShowCover together with not cancelable puts up a progress dialog with the text shown
            // here.
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel).setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            moLoginToken = senderResultModel.getToken();
            CtripBussinessExchangeModel bussinessExchangeModel = builder.create();
            // These are copied into final locals so the anonymous listener can read them after
            // this method returns.
            final String finalMoLoginToken = moLoginToken;
            final String finalUid = uid;
            final String finalPwd = pwd;
            bussinessExchangeModel.addServerInterface(new CtripServerInterfaceNormal() {

                @Override
                public void bussinessCancel(String token, ResponseModel responseModel) {
                    super.bussinessCancel(token, responseModel);
                }

                @Override
                public void bussinessFail(String token, ResponseModel responseModel,
                                          boolean mIsGoback) {
                    super.bussinessFail(token, responseModel, mIsGoback);
                    // Error code 90001 is checked before any token match and always gives the
                    // network dialog. Its context comes from the fragment's activity when a
                    // fragment was given, otherwise from the activity.
                    if (responseModel != null && responseModel.getErrorCode() == 90001) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
                        Context context;
                        if (fragment != null) {
                            context = fragment.getActivity();
                        } else {
                            context = baseActivityV2;
                        }
                        if (context == null) {
                            context = CtripBaseApplication.getInstance();
                        }
                        builder.setDialogContext(context.getString(R.string.commom_error_net_unconnect)).setDialogTitle(context.getString(R.string.commom_error_net_unconnect_title))
                                .setPostiveText("拨打电话").setNegativeText(context.getString(R.string.yes_i_konw));
                        CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), fragment, baseActivityV2);
                    } else if (token.contains(finalMoLoginToken)) {
                        if (LoginCacheBean.getInstance().errorCode == 10001) {//TODO Magic Num
                            // Failures with any other error code leave the count unchanged and
                            // show the server text while the count is below 3.
                            LoginFailCount++;
                        }
                        // For example, the third failure with 10001 raises the count to 3, so the
                        // EXCUTE reset-password dialog appears in place of the error text. It
                        // appears again on every later failure until a member login succeeds.
                        if (LoginFailCount < 3) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder1 = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                            builder1.setBackable(false).setSpaceable(false).setDialogContext(responseModel != null ? responseModel.getErrorInfo() : "");
                            CtripDialogManager.showDialogFragment(fragmentManager, builder1.creat(), fragment, baseActivityV2);
                        } else {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder1 = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, LOST_PASSWORD);
                            builder1.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码").setPostiveText("好的").setNegativeText("取消");
                            CtripDialogManager.showDialogFragment(fragmentManager, builder1.creat(), fragment, baseActivityV2);
                        }
                    } else if (token.contains(noMemberloginToken)) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder1 = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NO_MEMBER_ERROR);
                        builder1.setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo());
                        CtripDialogManager.showDialogFragment(fragmentManager, builder1.creat(), fragment, baseActivityV2);
                    }
                }

                @Override
                public void bussinessStar(SenderResultModel senderResultModel) {
                    super.bussinessStar(senderResultModel);
                }

                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean mIsGoBack) {
                    super.bussinessSuccess(token, responseModel, mIsGoBack);
                    // The credentials are stored and the counter is cleared before the caller is
                    // told, so onMemrmberLoginFinished already finds the saved account settings.
                    if (token.equals(finalMoLoginToken)) {
                        loginSuccess(finalUid, finalPwd);
                        CtripLoginManager.LoginFailCount = 0;
                        onLoginInterface.onMemrmberLoginFinished();
                    } else if (token.equals(noMemberloginToken)) {
                        onLoginInterface.onNotMermberLogin();
                    }
                }

            });
            // Sends the request, or calls bussinessSuccess right away when the sender marks the
            // result as synchronous.
            CtripServerManager.getTargetNow(bussinessExchangeModel, fragment, baseActivityV2);
        }
    }

    /**
     * Stores uid as both the account name and the user id and sets the auto-login, save-password
     * and save-id flags to T. If encryption throws, the password setting is not written, but all
     * three flags are still set.
     */
    public static void loginSuccess(String uid, String pwd) {
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_ACCOUNT_NAME, uid);
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_ID, uid);
        try {
            OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_PWD, EncryptUtil.encrypt(pwd));
        } catch (Exception e) {
            LogUtil.d("登录加密UID和密码出错", e);
        }
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_AUTO_LOGIN, "T");
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_PWD, "T");
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_ID, "T");
    }

}
