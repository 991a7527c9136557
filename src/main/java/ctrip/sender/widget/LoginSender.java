/*
 * Builds and sends the login requests: member login, automatic login, non-member login, ticket
 * validation and push subscription, each through the inherited checkValueAndGetSenderResul and
 * senderService pair. Successful member logins all pass through handleLoginSuccessResponse, which
 * writes the session cache, application cache, controller attributes and ticket flag, and can also
 * store the ticket and encoded user model. restoreLoginStatus reads that stored model back without
 * any network call. Callers learn outcomes from the returned SenderResultModel or from empty
 * Handler messages whose what codes are the constants below.
 */
package ctrip.sender.widget;

import android.os.Handler;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.comm.CommConfig;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.LoginValidateRequest;
import ctrip.business.other.OtherNonmemberLoginRequest;
import ctrip.business.other.OtherNonmemberLoginResponse;
import ctrip.business.other.OtherPushMsgSubscribeRequest;
import ctrip.business.other.OtherUserLoginRequest;
import ctrip.business.other.OtherUserLoginResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

/**
 * 登录相关请求: 会员登录 (95003001), 非会员登录 (95003601), 登录态校验 (95009801), 推送订阅 (95004301).
 * 登录界面在登录模块 (Bus "login/...") 中.
 */
public class LoginSender extends Sender {
    // 通知主线程: 自动登录成功/失败, 票据检查结束
    private static final int MSG_AUTO_LOGIN_SUCCESS = 4;
    /**
     * Evaluates to 4100 (4 plus bit 4096), so a handler telling success from failure must compare
     * the full what value; testing bit 4 alone matches both.
     */
    private static final int MSG_AUTO_LOGIN_FAIL = 4 | 4096;
    /**
     * Sent after either ticket-check outcome, always following the 4 or 4100 message.
     */
    private static final int MSG_TICKET_CHECK_FINISH = 256;

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static LoginSender instance;

    private LoginSender() {
    }

    public static LoginSender getInstance() {
        if (instance == null) {
            instance = new LoginSender();
        }
        return instance;
    }

    /**
     * 由本地保存的用户信息恢复登录态 (不发请求)
     *
     * @return false 没有可恢复的登录信息
     */
    public static boolean restoreLoginStatus(Handler handler) {
        // Reads the model that handleLoginSuccessResponse stored under the same
        // OPTION_USERMODEL_CACHE key when isSave was true.
        UserInfoViewModel userModel = LoginUtil.DecodeUserModel(OtherDBUtil.getUserSetting("OPTION_USERMODEL_CACHE"));
        // A null model or one without userID means nothing to restore, and no cache is touched in
        // that case.
        if (userModel == null || StringUtil.emptyOrNull(userModel.userID)) {
            return false;
        }
        // isSave is false because the data already came from storage, and isNotify is false, so no
        // login-success notification is posted.
        getInstance().handleLoginSuccessResponse(userModel, false, SessionCache.LoginWidgetTypeEnum.NormalType, false);
        return true;
    }

    /**
     * 会员登录
     */
    public SenderResultModel sendLogin(final String userName, final String password, final SessionCache.LoginWidgetTypeEnum loginWidgetType) {
        SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
            @Override
            public boolean checkValue(String token, StringBuilder errorInfo) {
                // The else-if reports only the first missing field: an empty user name is reported
                // even when the password is empty too.
                if (StringUtil.emptyOrNull(userName)) {
                    errorInfo.append("请输入登录名");
                    return false;
                } else if (StringUtil.emptyOrNull(password)) {
                    errorInfo.append("请输入密码");
                    return false;
                }
                return true;
            }
        }, "sendLogin");
        // Only a passing check builds and sends the request; otherwise the result model is
        // returned as is.
        if (resultModel.isCanSender()) {
            OtherUserLoginRequest request = new OtherUserLoginRequest();
            request.userName = userName;
            request.password = password;
            BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
            requestEntity.setRequestBean(request);
            senderService(resultModel, new SenderCallBack() {
                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    OtherUserLoginResponse response = (OtherUserLoginResponse) task.getResponseEntityArr()[index].getResponseBean();
                    // The user name that was typed, not the one in the response, is saved as
                    // OPTION_USER_ID, which sendAutoLogin later sends as the login name.
                    OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_ID, userName);
                    // Manual login both stores the ticket and encoded model and broadcasts the
                    // login-success notification, keeping the caller's widget type.
                    handleLoginSuccessResponse(createUserInfo(response), true, loginWidgetType, true);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    // Returning false leaves all login state unchanged.
                    return false;
                }
            }, requestEntity);
        }
        return resultModel;
    }

    /**
     * 自动登录: 用保存的用户名密码, 或只用保存的票据; 结果通知 handler (4 成功, 4100 失败)
     */
    public SenderResultModel sendAutoLogin(final Handler handler) {
        // With no validator, the request below is built from stored settings, whatever they hold.
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendAutoLogin");
        OtherUserLoginRequest request = new OtherUserLoginRequest();
        request.userName = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_ID);
        // Only the exact value "T" enables sending the saved password; otherwise password stays
        // unset and the request carries only the stored user name and ticket.
        if ("T".equals(OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_PWD))) {
            try {
                request.password = EncryptUtil.decrypt(OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_PWD));
            } catch (Exception e) {
                // A decryption error is logged and swallowed, leaving password unset, so the
                // request still goes out with the ticket.
                LogUtil.d("自动登录解密密码出错", e);
            }
        }
        request.ticket = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherUserLoginResponse response = (OtherUserLoginResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Auto login stores the refreshed ticket and model but posts no global
                // notification, and always uses NormalType.
                handleLoginSuccessResponse(createUserInfo(response), true, SessionCache.LoginWidgetTypeEnum.NormalType, false);
                // The handler gets 4 only after the caches are updated, so it can read the new
                // login state.
                sendMessage(handler, MSG_AUTO_LOGIN_SUCCESS);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Failure posts 4100 without clearing any existing login state.
                sendMessage(handler, MSG_AUTO_LOGIN_FAIL);
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 非会员登录
     */
    public SenderResultModel sendNotMemberLogin() {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendNotMemberLogin");
        OtherNonmemberLoginRequest request = new OtherNonmemberLoginRequest();
        // The device ID is the only field sent for a non-member login.
        request.deviceID = CommConfig.getInstance().getCommConfigSource().getDeviceID();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherNonmemberLoginResponse response = (OtherNonmemberLoginResponse) task.getResponseEntityArr()[index].getResponseBean();
                // A delivered response with a nonzero result is treated as failure, so no state is
                // written.
                if (response.result != 0) {
                    return false;
                }
                // Only the user ID and the NonMemberLogin status are set; the session user model
                // and the ticket are left as they were.
                BusinessController.setAttribute(CacheKeyEnum.user_id, response.userID);
                ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.NonMemberLogin);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 用票据校验登录态; 失效时退出登录. 结束后通知 handler 256
     */
    public SenderResultModel sendCheckLoginStatusByTicket(UserInfoViewModel userInfo, final Handler handler) {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendCheckLoginStatusByTicket");
        LoginValidateRequest request = new LoginValidateRequest();
        // userInfo must be non-null; only its authentication ticket is sent.
        request.ticket = userInfo.authentication;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // On success only the ticket flag is set; the caches are not rewritten.
                LoginUtil.getInstance().setLoginTicketStatus(true);
                // Listeners receive the 4 result before the 256 finish message.
                sendMessage(handler, MSG_AUTO_LOGIN_SUCCESS);
                sendMessage(handler, MSG_TICKET_CHECK_FINISH);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // 只有服务端明确说票据无效 (10001) 才退出, 网络失败保持登录态
                if (task.getResponseEntityArr()[index].getErrorCode() == 10001) {
                    LoginUtil.getInstance().setLoginTicketStatus(false);
                    ctrip.businessprocess.system.BusinessProcessOfSystem.logOutByLoginCheck();
                }
                // Every failure, with or without logout, still posts 4100 and then 256.
                sendMessage(handler, MSG_AUTO_LOGIN_FAIL);
                sendMessage(handler, MSG_TICKET_CHECK_FINISH);
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 推送消息订阅
     *
     * @param isCancel true 取消订阅 (退出登录时)
     */
    public SenderResultModel sendPushMsgSubscribe(boolean isCancel) {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendPushMsgSubscribe");
        OtherPushMsgSubscribeRequest request = new OtherPushMsgSubscribeRequest();
        // 1 subscribes, 0 cancels.
        request.subscribeType = isCancel ? 0 : 1;
        // The ID is read at call time from the controller attribute that
        // handleLoginSuccessResponse or the non-member login sets.
        request.userID = BusinessController.getAttribute(CacheKeyEnum.user_id);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // No callback is passed, so the outcome changes no local state.
        senderService(resultModel, null, requestEntity);
        return resultModel;
    }

    /**
     * 登录成功: 写入会话缓存、登录态、用户 ID, 并按需保存到本地
     *
     * @param isSave       是否保存用户信息和票据到本地
     * @param isNotify     是否广播登录成功
     */
    public void handleLoginSuccessResponse(UserInfoViewModel userModel, boolean isSave, SessionCache.LoginWidgetTypeEnum loginWidgetType, boolean isNotify) {
        // userModel is dereferenced below and must be non-null; callers pass either a fresh model
        // from createUserInfo or one decoded from storage.
        SessionCache.getInstance().put(SessionCache.SessionCacheEnum.userInfoModel, userModel);
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.MemberLogin);
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.ticket, userModel.authentication);
        BusinessController.setAttribute(CacheKeyEnum.user_id, userModel.userID);
        BusinessController.setAttribute(CacheKeyEnum.user_name, userModel.userName);
        // The ticket is marked valid here; only a ticket check failing with error code 10001 sets
        // it back to false.
        LoginUtil.getInstance().setLoginTicketStatus(true);
        // Saving writes the same ticket to OPTION_AUTH_TICKET, which sendAutoLogin sends, and the
        // encoded model that restoreLoginStatus decodes.
        if (isSave) {
            OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_AUTH_TICKET, userModel.authentication);
            OtherDBUtil.setUserSetting("OPTION_USERMODEL_CACHE", LoginUtil.EncodeUserModel(userModel));
        }
        if (isNotify) {
            LoginUtil.postNotification(LoginUtil.GLOABLE_LOGIN_SUCCESS_NOTIFICATION);
        }
    }

    /**
     * Copies the profile fields and ticket from the response into a new view model; fields not
     * listed keep their defaults, and a null response throws NullPointerException.
     */
    static UserInfoViewModel createUserInfo(OtherUserLoginResponse response) {
        UserInfoViewModel userModel = new UserInfoViewModel();
        userModel.userID = response.userID;
        userModel.userName = response.userName;
        userModel.mobilephone = response.mobilephone;
        userModel.bindedMobilePhone = response.bindedMobilePhone;
        userModel.email = response.email;
        userModel.gender = response.gender;
        userModel.birthday = response.birthday;
        userModel.address = response.address;
        userModel.postCode = response.postCode;
        userModel.experience = response.experience;
        userModel.vipGrade = response.vipGrade;
        userModel.vipGradeRemark = response.vipGradeRemark;
        userModel.signUpdate = response.signUpdate;
        userModel.authentication = response.authentication;
        return userModel;
    }

    /**
     * A null handler is allowed and the message is dropped; only the what code is sent, with no
     * payload.
     */
    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
