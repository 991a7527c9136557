/*
 * Resets client-side state in three static routines. cleanCache wipes search histories, flight and
 * hotel module data and the WebView cache, while keeping user preference records. logOut tears
 * down a signed-in session across the session and application caches, stored login settings,
 * contact and profile downloaders and view caches, then posts a global logout notification that H5
 * pages listen for. logOutByLoginCheck runs nearly the same sequence but keeps the saved-password
 * settings and skips the flight static-data purge. Everything runs on the caller's thread except
 * the WebView cache clearing, which is posted to the main looper.
 */
package ctrip.businessprocess.system;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import ctrip.base.core.util.BadgeUtil;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.sender.commonality.httpsender.system.CtripCustomerServiceManager;
import ctrip.sender.commonality.httpsender.system.CtripMarketActivityManager;
import ctrip.sender.commonality.httpsender.system.CtripMessageCenterManager;
import ctrip.sender.commonality.httpsender.system.CtripThirdPartMemberManager;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.AddressDownLoader;
import ctrip.sender.widget.LoginSender;
import ctrip.sender.widget.LoginUtil;
import ctrip.sender.widget.PersonDownloader;
import ctrip.sender.widget.UserInfoDownLoader;
import ctrip.viewcache.UserRecordUtil;
import ctrip.viewcache.home.HomeCacheBean;
import ctrip.viewcache.login.LoginCacheBean;
import ctrip.viewcache.set.ContactRecordUtil;
import ctrip.viewcache.set.HotelContactRecordUtil;
import ctrip.viewcache.widget.InvoiceRecordUtil;

/**
 * 系统方面的一些处理流程
 */
public class BusinessProcessOfSystem {

    /**
     * 清空所有缓存 注意： 只能清空部分信息的缓存。 不能清空以下信息的缓存 1.SharePerference信息（如推送开关）。
     * 这些信息记录的是用户的操作
     */
    public static void cleanCache() {
        // 一.清空机票缓存
        // 1.清空机票查询条件 机票查询历史的目的地和航班号
        OtherDBUtil.cleanAllSearchHistory();
        // 2.清空删除过的城市记录
        OtherDBUtil.deleteAllCityQueryHistory();
        // 3.清除lite静态数据
        Bus.callData(null, "schedule/db/cleanCache");

        // 二.清空登录注册缓存
        // 1.清空登录弹出页的历史用户名
        UserRecordUtil.getInstance().deletAllRecord();

        // 三.清空点评缓存
        // 判断是否首次进入点评活动
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_FIRST_SHOWBOARD_ATTEND, "T");

        // 四.清空动态更新上次同步时间
        SessionCache.getInstance().put(
                SessionCache.SessionCacheEnum.lastUserActionListSendTime, 0);// 更新时间

        // 五.清空酒店模块的缓存
        Bus.callData(null, "hotel/db/clean_cache");

        // 六.清晰联系旅客缓存
        HotelContactRecordUtil.getInstance().reset();

        // 在主线程中清除WebView缓存
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // A WebView may only be created and used on the main thread, so posting here lets
            // cleanCache itself be called from any thread.
            @Override
            public void run() {
                // The temporary view exists only to reach clearCache; WebView's cache is
                // per-application, so clearing it through this view empties it for every WebView
                // in the app, and true also removes the disk files.
                WebView tempView = new WebView(BusinessController
                        .getApplication());
                tempView.clearCache(true);
            }
        });
    }

    /**
     * 退出登录动作
     */
    public static void logOut() {

        // 清除本地保存的sauth
        clearSauthPreference();

        // 退出客户订阅推送消息
        LoginSender.getInstance().sendPushMsgSubscribe(true);

        // 清除营销活动数据
        CtripMarketActivityManager.getInstance().cleanCache();

        // 清除消息中心缓存
        CtripMessageCenterManager.getInstance().setLastUpdateTime("");
        // The badge is zeroed both in the manager and on the launcher icon, so no unread count
        // from the previous account stays visible.
        CtripMessageCenterManager.getInstance().setLatestBadgeNum(0L);
        BadgeUtil.clearAppBadge(BusinessController.getApplication());

        // Members are cleared one by one, with "" or 0 rather than removal, so the keys stay
        // present with empty values for later readers.
        CtripThirdPartMemberManager.getInstance().delTrdPartMemberCache();// 清除第三方会员缓存

        // 一.清空会话缓存
        SessionCache.getInstance().clear();

        // 二.清空应用缓存的有关登陆重要信息
        ApplicationCache.getInstance().put(
                ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.LogOUT);
        // sourceType goes back to 0 and openId and ticket to empty strings together with the
        // LogOUT status, so no login identity survives in ApplicationCache.
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.sourceType,
                0);
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.openId, "");
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.ticket, "");

        // 三.清空业务控制器的当前客户信息
        SessionCache.getInstance().clear();
        // The current user's id and name are removed from BusinessController's attributes, so
        // reads of these keys find no user after logout.
        BusinessController.removeAttribute(CacheKeyEnum.user_id);
        BusinessController.removeAttribute(CacheKeyEnum.user_name);

        // 四。清除本地保存用户的有关登录信息
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_AUTO_LOGIN, "T");
        // A user-initiated logout turns password saving off and blanks the stored password below,
        // while auto-login and saving the user id stay "T". The next login screen can therefore
        // keep the user id but not the password.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_PWD, "F");
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_ID, "T");
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_AUTH_TICKET, "");
        // The user-model cache uses a string literal key rather than an OtherDBUtil constant; the
        // literal must match wherever that cache is read.
        OtherDBUtil.setUserSetting("OPTION_USERMODEL_CACHE", "");
        // 清除用户密码
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_PWD, "");

        // 五.清除CallSystem._loading是否加载的ticket过期标识，触发重加载
        LoadSender.setLocalTicketTime(null);

        // 六。清空联系人缓存
        // 1->reset程序重加载状态
        // 2->清空缓存
        PersonDownloader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        // The state is set to Update/init before clean() runs, in the same order for
        // CtripPassengerManager below, so the next request reloads from the server instead of
        // seeing an already-loaded state.
        PersonDownloader.getInstance().clean();
        CtripPassengerManager
                .getInstance()
                .getLoadingState(CtripPassengerManager.OperateStateEnum.Update,
                        CtripPassengerManager.DownloaderStateEnum.init);
        CtripPassengerManager.getInstance().clean();

        // 七.清除快递地址和个人资料缓存
        AddressDownLoader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        // The address and user-info downloaders are both given PersonDownloader's enum values.
        // Only UserInfoDownLoader also has its cache emptied; AddressDownLoader only has its
        // loading state reset.
        UserInfoDownLoader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        UserInfoDownLoader.getInstance().cleanCache();

        // 八.登陆注册弹出页的历史用户名
        UserRecordUtil.getInstance().cleanAllRecord();

        // The login and home view-cache beans are emptied so screens rebuilt after logout do not
        // show the previous user's data.
        LoginCacheBean.getInstance().clean();
        HomeCacheBean.getInstance().clean();

        // 初始化ubt
        CtripActionLogUtil.setUBTInitEnv(BusinessController.getApplication());

        // 清除联系旅客缓存
        HotelContactRecordUtil.getInstance().reset();
        // 清除国际机票乘机人与联系人以及联系人电话记录的缓存
        ContactRecordUtil.getInstance().reset();

        // 清除国际机票发票记录
        InvoiceRecordUtil.getInstance().reset();

        // 用于H5页面登出
        LoginUtil.postNotification(LoginUtil.GLOABLE_LOGOUT_SUCCESS_NOTIFICATION);

        // 九、清空机票的静态数据
        Bus.callData(null, "schedule/db/cleanCache");// 机票

        // 十、清除个人中心和订单中心的缓存
        Bus.callData(null, "myctrip/cleanPrestrainOrderStatus");// 预定中心

        // 清楚客服所有登录缓存
        CtripCustomerServiceManager.getInstance().setLoginFlag(true);

    }

    /**
     * 服务方被动通知退出登录后的操作 与logOut的区别是不清除本地保存的密码设置和机票静态数据
     */
    public static void logOutByLoginCheck() {
        // 清除本地保存的sauth
        clearSauthPreference();

        // 退出客户订阅推送消息
        LoginSender.getInstance().sendPushMsgSubscribe(true);

        // 清除营销活动数据
        CtripMarketActivityManager.getInstance().cleanCache();

        // 清除消息中心缓存
        CtripMessageCenterManager.getInstance().setLastUpdateTime("");
        // Same message-center reset as in logOut: last update time blanked, badge count zeroed in
        // the manager and on the app icon.
        CtripMessageCenterManager.getInstance().setLatestBadgeNum(0L);
        BadgeUtil.clearAppBadge(BusinessController.getApplication());

        // Third-party member data is dropped here as well, because a server-side logout ends that
        // membership link just as a user logout does.
        CtripThirdPartMemberManager.getInstance().delTrdPartMemberCache();// 清除第三方会员缓存

        // 一.清空会话缓存
        SessionCache.getInstance().clear();

        // 二.清空应用缓存的有关登陆重要信息
        ApplicationCache.getInstance().put(
                ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.LogOUT);
        // The LogOUT status, sourceType 0 and empty openId and ticket match logOut exactly, so
        // both paths leave ApplicationCache in the same state.
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.sourceType,
                0);
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.openId, "");
        // An empty ticket here, together with the blank OPTION_AUTH_TICKET stored below, leaves no
        // ticket in either the memory cache or the settings store.
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.ticket, "");

        // 三.清空业务控制器的当前客户信息
        SessionCache.getInstance().clear();
        // Removing user id and name makes BusinessController report no current user, the same as
        // after logOut.
        BusinessController.removeAttribute(CacheKeyEnum.user_id);
        BusinessController.removeAttribute(CacheKeyEnum.user_name);

        // 四。清除本地保存用户的有关登录信息
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_IS_AUTO_LOGIN, "T");
        // Unlike logOut, this path does not touch OPTION_IS_SAVE_USER_PWD, OPTION_IS_SAVE_USER_ID
        // or OPTION_USER_PWD, so a remembered password survives a server-forced logout and can be
        // used to sign in again.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_AUTH_TICKET, "");
        // Same literal key as in logOut; both paths must keep spelling it identically.
        OtherDBUtil.setUserSetting("OPTION_USERMODEL_CACHE", "");

        // 五.清除CallSystem._loading是否加载的ticket过期标识，触发重加载
        LoadSender.setLocalTicketTime(null);

        // 六。清空联系人缓存
        // 1->reset程序重加载状态
        // 2->清空缓存
        PersonDownloader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        // As in logOut, the loading state is reset to Update/init before the cached contacts are
        // dropped, so the next access downloads them again.
        PersonDownloader.getInstance().clean();
        // The passenger manager gets the same reset-then-clean order, using its own enum types.
        CtripPassengerManager
                .getInstance()
                .getLoadingState(CtripPassengerManager.OperateStateEnum.Update,
                        CtripPassengerManager.DownloaderStateEnum.init);
        // The passenger cache is emptied after its state reset, matching the contact downloader
        // above.
        CtripPassengerManager.getInstance().clean();

        // 七.清除快递地址和个人资料缓存
        AddressDownLoader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        // The address downloader only has its state reset, with PersonDownloader's enums; it has
        // no clean call in either logout path.
        UserInfoDownLoader.getInstance().getLoadingState(
                PersonDownloader.OperateStateEnum.Update,
                PersonDownloader.DownloaderStateEnum.init);
        // The user-info cache is emptied so profile data is fetched anew for the next account.
        UserInfoDownLoader.getInstance().cleanCache();

        // 八.登陆注册弹出页的历史用户名
        UserRecordUtil.getInstance().cleanAllRecord();

        // The order center's prestrain status is cleared further below, but the flight
        // "schedule/db/cleanCache" call made by logOut is not, so flight static data is kept here.
        LoginCacheBean.getInstance().clean();
        // The home page view cache is dropped so no data from the signed-out account appears on
        // the home screen.
        HomeCacheBean.getInstance().clean();

        // 初始化ubt
        CtripActionLogUtil.setUBTInitEnv(BusinessController.getApplication());

        // 清除联系旅客缓存
        HotelContactRecordUtil.getInstance().reset();
        // 清除国际机票乘机人与联系人以及联系人电话记录的缓存
        ContactRecordUtil.getInstance().reset();

        // 清除国际机票发票记录
        InvoiceRecordUtil.getInstance().reset();

        // 清除个人中心和订单中心的缓存
        Bus.callData(null, "myctrip/cleanPrestrainOrderStatus");

        // 用于H5页面登出
        LoginUtil.postNotification(LoginUtil.GLOABLE_LOGOUT_SUCCESS_NOTIFICATION);

        // 清楚客服所有登录缓存
        CtripCustomerServiceManager.getInstance().setLoginFlag(true);

    }

    // 清除默认sharePreference中保存的sauth
    private static void clearSauthPreference() {
        // The sauth value is overwritten with "" rather than removed, so the key stays in the
        // default preferences with an empty value.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(BusinessController
                        .getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sauth", "");
        // commit() writes to disk synchronously before returning, so sauth is already blank when
        // both logout paths go on to send the push unsubscribe request.
        editor.commit();
    }
}
