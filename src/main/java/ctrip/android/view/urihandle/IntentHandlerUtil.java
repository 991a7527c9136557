/*
 * Routes deep-link URIs of the app's custom scheme to a destination: a feature module over the
 * Bus, an H5 web container, a native Activity chosen by configuration, or the home screen when
 * nothing matches. handleUri takes the jump code from the first path segment and rewrites legacy
 * codes through a lazily filled alias table. It turns codes that have an H5 jump model into a
 * built web URL. Codes with a configured ActivityInfoModel pass a login check, then either call a
 * Sender by reflection followed by a server-driven jump, or start an Activity directly. H5 jumps
 * that the container refuses fall back to handleEncodedJump, which Base64-decodes a url parameter
 * and dispatches on a numeric type.
 */
package ctrip.android.view.urihandle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.helper.ActivityInfoModel;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.pageinfo.PageInfoUtil;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.CacheBean;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.CtripConfig;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHandlerUtil {

    /**
     * Table from legacy to current jump codes. It stays empty until the first getJumpCode call
     * with a non-empty code fills it. Keys are lowercase because lookups lowercase the code first.
     */
    private static HashMap<String, String> jumpCodeAliases = new HashMap<>();
    /**
     * Jump codes that open H5 pages, loaded from JumpModel2H5Util by the first handleUri call that
     * is not a direct h5 URL. If the loaded map is empty, it is loaded again on the next call.
     */
    private static HashMap<String, JumpModel2H5> h5JumpModels = new HashMap<>();
    /**
     * Compared against the whole URI string in handleUri, and reused as the action of the home
     * Activity intent.
     */
    public static final String VERSION_UPDATE = "ctrip://wireless/main_app_version_update";

    /**
     * Returns true when the URL, decoded once, uses the custom scheme with host wireless or starts
     * with the destination prefix, and in that case also launches it. With a current
     * CtripBaseActivityV2 the URI is handled in place. Otherwise IntentUriHandlerActivity is
     * started, from the current Activity or from the application context. Any other URL returns
     * false and nothing is started.
     */
    public static boolean isJumpByUrl(String url) {
        boolean b = false;
        if (!TextUtils.isEmpty(url)) {
            // Decoding first lets a percent-encoded link be recognised; the raw url, not the
            // decoded one, is what gets launched below.
            Uri uri = Uri.parse(Uri.decode(url));
            if (uri != null) {
                b = ("ctrip".equals(uri.getScheme()) && "wireless".equals(uri.getHost()));
                String uriString = uri.toString();
                // The prefix check on the decoded string can only switch the result on, never off.
                b = (!StringUtil.emptyOrNull(uriString) && uriString.startsWith("ctrip://wireless/destination")) ? true : b;
                if (b) {
                    Activity activity = CtripBaseApplication.getInstance().getCurrentActivity();
                    if (activity instanceof CtripBaseActivityV2) {
                        // This test uses the raw url, so a percent-encoded destination link passes
                        // the check above but goes to handleUri here.
                        if (!StringUtil.emptyOrNull(url) && url.startsWith("ctrip://wireless/destination")) {
                            Bus.callData(activity, "destination/h5_to_native_action", url);
                            return true;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // isFromOutside is false, so a failed jump here is not recorded as an
                        // outside-url failure.
                        IntentHandlerUtil.handleUri((CtripBaseActivityV2) activity, intent, false);
                    } else {
                        Intent intent = new Intent(CtripBaseApplication.getInstance(), IntentUriHandlerActivity.class);
                        intent.setData(Uri.parse(url));
                        if (activity != null) {
                            activity.startActivity(intent);
                        } else {
                            // Starting from the application context needs NEW_TASK because there
                            // is no Activity task to join.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CtripBaseApplication.getInstance().startActivity(intent);
                        }
                    }

                }
            }
        }
        return b;
    }

    /**
     * Any url starting with http, which includes https, opens in the H5 container. Everything else
     * goes through isJumpByUrl, whose boolean result is dropped, so unrecognised schemes start
     * nothing.
     */
    public static void jumpByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            CtripH5Manager.goToH5Container(CtripBaseApplication.getInstance(), url, "");
        } else {
            isJumpByUrl(url);
        }

    }

    /**
     * Fills the H5 jump model of the jump code with the URI's parameters and returns its URL.
     */
    private static String buildH5Url(String jumpCode, Uri uri) {
        // Looks the code up in the map returned by JumpModel2H5Util.initjumpModelMap, not in the
        // cached h5JumpModels; the only caller checks the cache for the code first.
        JumpModel2H5 jumpModel = JumpModel2H5Util.initjumpModelMap().get(jumpCode);
        HashMap<String, ParamModelUri> paramOfUriMap = jumpModel.paramOfUriMap;
        HashMap<String, String> uriParamsMap = CtripURLUtil.getValueMap(uri);
        HashMap<String, ParamModelUri> paramUsed = new HashMap<>();
        // Only query keys that the model declares are copied, into the model's own ParamModelUri
        // entries, before getUrl is called. Example: for ?id=5&x=1, where the model declares only
        // id, id gets 5 and x is dropped.
        for (Map.Entry<String, String> entry : uriParamsMap.entrySet()) {
            String _uriParam = entry.getKey();
            String _value = entry.getValue();
            ParamModelUri _paramModel = paramOfUriMap.get(_uriParam);
            if (_paramModel != null) {
                _paramModel.paramValue = _value;
            }
        }
        return jumpModel.getUrl();
    }

    // Maps legacy jump codes to the jump codes in use
    private static void initJumpCodeAliases() {
        // Keys must be lowercase because getJumpCode lowercases the code before the lookup. Values
        // are used as they are, and the later prefix tests and the H5 model lookup match them
        // case-sensitively.
        jumpCodeAliases.put("flight_inquire", "flight_inland_inquire");
        jumpCodeAliases.put("ticketorder", "vacation_tour_orderdetail");
        jumpCodeAliases.put("overseahotel", "hotel_oversea_detail");
        jumpCodeAliases.put("overseahotelorder", "hotel_oversea_orderdetail");
        jumpCodeAliases.put("grouponhotelorder", "hotel_groupon_orderdetail");
        jumpCodeAliases.put("hotelcommentsubmit", "hotel_inland_comment");
        jumpCodeAliases.put("hotel_inquire", "hotel_inland_inquire");

        jumpCodeAliases.put("trainorder", "train_orderdetail");
        jumpCodeAliases.put("internationalflightorder", "flight_int_orderdetail");
        jumpCodeAliases.put("vacationorder", "vacation_tour_orderdetail4url");
        jumpCodeAliases.put("inlandhotel", "hotel_inland_detail");
        jumpCodeAliases.put("normalhotelorder", "hotel_inland_orderdetail");
        jumpCodeAliases.put("inlandflightorder", "flight_inland_orderdetail");
        jumpCodeAliases.put("vacation_tour_order", "vacation_tour_orderdetail4url");
        // A repeated key overwrites the earlier entry, here with the same value.
        jumpCodeAliases.put("normalhotelorder", "hotel_inland_orderdetail");
    }

    /**
     * 是否非会员或者是同一个用户
     */
    private static boolean isNotMemberOrSameUser(String userID) {
        // True when no userID is given, when the app is not in member login, or when the id
        // matches the logged-in member ignoring case. False only when a member is logged in and a
        // different non-empty id was passed. Example: member A logged in with UserID=B gives
        // false.
        if (StringUtil.emptyOrNull(userID)
                || ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin
                || userID.equalsIgnoreCase((SessionCache.getInstance().getUserInfoViewModel().userID))) {
            return true;
        } else {
            return false;
        }
    }

    private static String getJumpCode(Uri uri) {
        String jumpcode = "";
        if (uri != null) {
            List<String> list = uri.getPathSegments();
            if (list != null && list.size() > 0) {
                jumpcode = list.get(0);
            }
        }
        LogUtil.e("jumpcode==" + jumpcode);
        if (!StringUtil.emptyOrNull(jumpcode)) {
            // Filled once on first use and never cleared afterwards.
            if (jumpCodeAliases.isEmpty())
                initJumpCodeAliases();
            // Only the lookup ignores case; a code with no alias keeps its original case.
            if (jumpCodeAliases.containsKey(jumpcode.toLowerCase())) {
                jumpcode = jumpCodeAliases.get(jumpcode.toLowerCase());
            }
        }
        return jumpcode;
    }

    /**
     * Dispatches a deep-link Intent from inside a CtripBaseActivityV2. Order matters: H5
     * conversion comes before the prefix routing, so an H5-mapped code arrives there as h5. Bus
     * prefixes and fixed codes return early, and the remaining codes go through
     * ActivityInfoConfig. isFromOutside only decides whether a failed jump is logged as market
     * data. An empty code, or a configured path that leaves isJumped false, ends on the home
     * Activity.
     */
    public static void handleUri(final CtripBaseActivityV2 activity, Intent data,
                                 final boolean isFromOutside) {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        HashMap<String, String> uriParamsMap = CtripURLUtil.getValueMap(uri);
        // adUrl carries the full original URI into the params map that is later handed to the
        // business jump and to failure logging.
        uriParamsMap.put("adUrl", uri.toString());
        String jumpcode = getJumpCode(uri);
        String h5Url = "";
        boolean isJumped = false;
        if (uri != null) {
            String url = uri.toString();
            // A direct h5 URL is passed whole to the container; otherwise the code is looked up
            // among the H5 jump models.
            if (url.startsWith("ctrip://wireless/h5?")) {
                jumpcode = "h5";
                h5Url = url;
            } else {
                if (h5JumpModels.isEmpty())
                    h5JumpModels = JumpModel2H5Util.initjumpModelMap();
                if (h5JumpModels.containsKey(jumpcode)) {
                    h5Url = buildH5Url(jumpcode, uri);
                    jumpcode = "h5";
                }
            }
        }
        // Set for every handled URI, including those that return early below.
        if (!CtripBaseApplication.getInstance().isHomeAlive)
            CtripBaseApplication.getInstance().isHomeAlive = true;
        if (uri != null) {
            String url = uri.toString();
            LogUtil.e("url==" + url);
            // Destination links go whole to the destination module, before any jump-code test.
            if (!StringUtil.emptyOrNull(url) && url.startsWith("ctrip://wireless/destination")) {
                Bus.callData(activity, "destination/h5_to_native_action", url);
                return;
            }
            // Prefix tests are case-sensitive and use the aliased code, so hotel_inquire arrives
            // here as hotel_inland_inquire. Each Bus route returns at once and skips the home
            // fallback.
            if (jumpcode.startsWith("hotel_")) {
                Bus.callData(activity, "hotel/handleURL", uri);
                return;
            } else if (jumpcode.startsWith("call_")) {
                Bus.callData(activity, "call/handleURL", uri);
                return;
            } else if (jumpcode.startsWith("livechat_")) {
                Bus.callData(activity, "customerservice/h5", uri);
                return;
            } else if (jumpcode.startsWith("chat_")) {
                Bus.callData(activity, "chat/handleURL", uri);
                return;
            } else if ("h5".equalsIgnoreCase(jumpcode)) {
                // If the H5 container refuses the URL, the query's url and type parameters are
                // tried as an encoded jump.
                if (!CtripH5Manager.goToH5PageContainer(activity, h5Url)) {
                    handleEncodedJump(uri, activity);
                }
                return;
            } else if (jumpcode.equalsIgnoreCase("myctrip_commoninfo")) {
                activity.startActivity(new Intent(activity.getApplicationContext(), CommonInfoActivity.class));
                return;
            } else if (jumpcode.equalsIgnoreCase("home_more_translate_tool")) {
                Bus.asyncCallData(activity, "translator/TranslateAssistantActivity", null);
                return;
            } else if (jumpcode.equalsIgnoreCase("myctrip_viewhistory")) {
                Bus.callData(activity, "common/base_UserHistoryActivity");
                return;
            } else if (url.equals(VERSION_UPDATE)) {

                CtripActionLogUtil.logCode("c_push_update_msg");
                Intent intent = new Intent(activity.getApplicationContext(), CtripHomeActivity.class);
                intent.setAction(VERSION_UPDATE);
                activity.startActivity(intent);
                return;
            }
        }
        if (!StringUtil.emptyOrNull(jumpcode)) {
            // Configuration keyed by jump code decides whether login is needed (authSetting), how
            // to jump (type) and what to call (senderInfoModel, className).
            ActivityInfoModel activityInfoModel = ActivityInfoConfig.getInstance()
                    .getActivityInfoModel(jumpcode);
            try {
                if (activityInfoModel != null) {
                    // Login is needed when authLevel is present and is not NoNeed, compared
                    // ignoring case. A missing authSetting or an empty level means no login.
                    boolean needLogin = (activityInfoModel.authSetting != null && !StringUtil.emptyOrNull(
                            activityInfoModel.authSetting.authLevel)) ? !activityInfoModel.authSetting.authLevel
                            .equalsIgnoreCase("NoNeed") : false;
                    boolean isCorrect;
                    if (needLogin) {
                        // isCorrect starts as the negation of isNotMemberOrSameUser, so it is true
                        // only when a member is logged in and UserID names someone else. That case
                        // shows the re-login toast and stops with isJumped true, so home is not
                        // opened.
                        isCorrect = !isNotMemberOrSameUser(uriParamsMap.get("UserID"));
                        if (isCorrect) {
                            isJumped = true;
                            CommonUtil.showToast("已登录的用户验证失败，请重新登录");
                            isCorrect = false;
                        } else {
                            // Either kind of login, member or non-member, is accepted here.
                            ApplicationCache.LoginStatusEnum loginStatus = ApplicationCache.getInstance().getLoginStatus();
                            isCorrect = (loginStatus == ApplicationCache.LoginStatusEnum.MemberLogin)
                                    || (loginStatus == ApplicationCache.LoginStatusEnum.NonMemberLogin);

                            if (!isCorrect) {

                                isJumped = true;
                                // The default tag covers authLevel values not listed below. As
                                // written, NeedNoneMember maps to the member tag and
                                // NeedOrderMember to the non-member tag.
                                CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(
                                        CtripLoginManager.LoginForNotMemberTag, "");
                                if (activityInfoModel.authSetting.authLevel
                                        .equalsIgnoreCase("NeedNoneMember")) {
                                    loginModelBuilder = new CtripLoginModel.LoginModelBuilder(CtripLoginManager.LoginForMemberTag,
                                            "");
                                } else if (activityInfoModel.authSetting.authLevel
                                        .equalsIgnoreCase("NeedLookupMember")) {
                                    loginModelBuilder = new CtripLoginModel.LoginModelBuilder(CtripLoginManager.LoginForUserInfoTag, "");
                                } else if (activityInfoModel.authSetting.authLevel
                                        .equalsIgnoreCase("NeedOrderMember")) {
                                    loginModelBuilder = new CtripLoginModel.LoginModelBuilder(CtripLoginManager.LoginForNotMemberTag, "");
                                }
                                // The original URI goes along with the login request, with the
                                // extra-task flag set. isJumped was set above, so the home screen
                                // does not open while login is shown.
                                loginModelBuilder.setBWithExtraTask(true);
                                loginModelBuilder.setUri(uri);
                                CtripLoginManager.goLogin(loginModelBuilder.creat(), activity);
                            }
                        }
                    } else {
                        isCorrect = true;
                    }
                    if (isCorrect && !StringUtil.emptyOrNull(activityInfoModel.type)) {
                        // Types 0 and 3 build a request through a Sender and let the server
                        // manager pick the page. Type 1 starts an Activity named in configuration.
                        // Any other type leaves isJumped false and ends on home.
                        if (activityInfoModel.type.equals("0") || activityInfoModel.type.equals("3")) {

                            SenderResultModel result = null;
                            if (activityInfoModel.senderInfoModel == null)
                                isJumped = false;
                            else {
                                // A null bean skips the sender call and leaves isJumped false, so
                                // home opens.
                                CacheBean bean = PageInfoUtil.initCacheBeanFromURL(uri, activityInfoModel.urlsInfoModel,
                                        jumpcode);
                                if (bean != null) {
                                    // The Sender class is created by reflection with its
                                    // no-argument constructor, even a private one, and must extend
                                    // Sender for the cast.
                                    Class<?> cls = Class.forName(activityInfoModel.senderInfoModel.senderClassName);
                                    Constructor<?> cons = cls.getDeclaredConstructor();
                                    cons.setAccessible(true);
                                    Sender sender = (Sender) cons.newInstance();
                                    Method method = null;
                                    int paramNum = 0;
                                    if (activityInfoModel.senderInfoModel.arrayList != null)
                                        paramNum = activityInfoModel.senderInfoModel.arrayList.size();
                                    Method[] methods = cls.getDeclaredMethods();
                                    // The first declared method with the configured name wins.
                                    // Overloads are not told apart by parameter list, and
                                    // inherited methods are not searched.
                                    for (Method m : methods) {
                                        if (m.getName().equals(activityInfoModel.senderInfoModel.senderMethod)) {
                                            method = m;
                                            break;
                                        }
                                    }
                                    if (method != null) {
                                        // The argument array is sized by the configured parameter
                                        // list, and the parsed params are copied in by index, so
                                        // unfilled slots stay null. Example: three configured
                                        // params with two parsed gives [p0, p1, null].
                                        Object[] initialparams = new Object[paramNum];
                                        Object[] params = PageInfoUtil.initParamFromURL(uri, jumpcode, bean,
                                                activityInfoModel.urlsInfoModel,
                                                activityInfoModel.senderInfoModel.arrayList, activityInfoModel.senderInfoModel.hashMap);
                                        if (params != null) {
                                            for (int i = 0; i < params.length; i++) {
                                                initialparams[i] = params[i];
                                            }
                                        }
                                        method.setAccessible(true);
                                        // The invoked method must return a SenderResultModel for
                                        // the cast.
                                        result = (SenderResultModel) method.invoke(sender, initialparams);
                                        // Bundles the sender result with the cached view data, the
                                        // jump code, the source URI and the params map, and asks
                                        // for the jump to happen first.
                                        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(result);
                                        if (bean instanceof CacheBean)
                                            builder.setViewData(bean);
                                        builder.setJumpFirst(true);
                                        builder.setJumpCode(jumpcode);
                                        builder.setFromUrl(uri.toString());
                                        builder.setHashMap(uriParamsMap);
                                        // Set before the call and again in finally, so an
                                        // exception from getTargetNow still counts as jumped and
                                        // the home fallback is skipped.
                                        isJumped = true;
                                        try {
                                            LogUtil.e("jumpcode==" + activity);
                                            CtripServerManager.getTargetNow(builder.create(), null, activity);
                                        } finally {
                                            isJumped = true;
                                        }
                                    }

                                }
                            }
                        } else if (activityInfoModel.type.equals("1")) {
                            isJumped = true;
                            // These two widget codes go through the Bus instead of the configured
                            // class. Their return skips the home fallback because the outer
                            // finally sees isJumped true.
                            if (jumpcode.equals("widget_address_main")) {
                                Bus.callData(activity, "myctrip/goToAddressList");
                                return;
                            } else if (jumpcode.equals("widget_person_main")) {
                                Bus.callData(activity, "myctrip/goToPassengerList");
                                return;
                            }
                            CacheBean viewData = PageInfoUtil.initCacheBeanFromURL(uri, activityInfoModel.urlsInfoModel,
                                    jumpcode);
                            Bundle extras = new Bundle();
                            // View data reaches the target Activity as a Parcelable under the key
                            // CtripBaseExchangeModel.
                            CtripPageExchangeModel model = new CtripPageExchangeModel();
                            model.setViewData(viewData);
                            extras.putParcelable("CtripBaseExchangeModel", model);
                            Intent intent = new Intent(activity.getApplicationContext(), Class
                                    .forName(activityInfoModel.className));
                            // On tablets the account page is swapped for a tablet Activity loaded
                            // by class name.
                            if ("myctrip_myaccount".equals(jumpcode) && DeviceInfoUtil.isTablet()) {
                                intent = new Intent(activity, Class.forName("ctrip.android.view.myctrip.tablet.MyctripHomeTableActivity"));
                            }
                            intent.putExtras(extras);
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    isJumped = false;
                    // An unknown code shows a toast only outside the production environment; in
                    // every environment it then opens home.
                    if (!CtripConfig.isProductEnv()) {
                        CommonUtil.showToast(activity.getString(R.string.hybrid_jump_cannot_find_page));
                    }
                }
            } catch (ClassNotFoundException e) {
                isJumped = false;
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } finally {
                // Runs for every outcome of a configured code, including the early returns inside
                // the try.
                if (!isJumped) {
                    // A failed outside launch is recorded as market data before falling back to
                    // home.
                    if (isFromOutside)
                        IntentUriHandlerActivity.recordMarketDataFromURLParams(uriParamsMap, "o_outside_url_jump_failed");
                    LogUtil.e("jumpcode==" + isJumped);
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            CtripHomeActivity.class));
                }
            }

        } else {
            LogUtil.e("jumpcode==" + isJumped);
            activity.startActivity(new Intent(activity.getApplicationContext(), CtripHomeActivity.class));
        }

    }

    /**
     * Reads url and type from the raw encoded query, Base64-decodes url as UTF-8 and dispatches on
     * the numeric type. Type 3 goes back to isJumpByUrl unless the decoded path is /h5. Type 4
     * opens another app when some Activity resolves the URI. Type 1 opens a file under the hybrid
     * folder. Type 2 opens app URLs in the H5 container and asks the user first for any others. A
     * decode failure, a non-digit type or any other number does nothing.
     */
    private static void handleEncodedJump(Uri uri, Activity activity) {

        if (uri == null || activity == null) {
            return;
        }
        Pair<String/* url */, String/* type */> decodePairs = null;
        // getQueryParamValue returns the value without percent-decoding it, and Base64 decoding
        // receives it in that form.
        String urlEncoded = getQueryParamValue("url", uri);
        String typeEncoded = getQueryParamValue("type", uri);
        if (!TextUtils.isEmpty(urlEncoded) && !TextUtils.isEmpty(typeEncoded)) {
            try {
                // Any decoding error, such as invalid Base64, is swallowed and leaves decodePairs
                // null.
                byte[] bytes = Base64.decode(urlEncoded, Base64.DEFAULT);
                if (bytes != null) {
                    decodePairs = new Pair<>(new String(bytes, "UTF-8"), typeEncoded);
                }
            } catch (Throwable ignore) {
            }
        }

        // isDigitsOnly accepts only digit characters, so a signed value such as -1 is rejected
        // before parsing.
        if (decodePairs != null && TextUtils.isDigitsOnly(decodePairs.second)) {
            int jumpType = Integer.parseInt(decodePairs.second);
            switch (jumpType) {
                case 3://URL jump
                    Uri decodedUri = Uri.parse(decodePairs.first);
                    // Skipping /h5 paths keeps an encoded h5 link from being routed back through
                    // handleUri into this method again.
                    if (!"/h5".equals(decodedUri.getPath()))
                        isJumpByUrl(decodePairs.first);
                    break;
                case 4://Open third-party app: StrUrl==Scheme
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(decodePairs.first));
                    // MATCH_DEFAULT_ONLY limits the query to Activities that accept the default
                    // category, as startActivity requires; with no match, nothing starts.
                    List<ResolveInfo> appList = activity.getPackageManager().queryIntentActivities(
                            intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (appList.size()!=0){
                        activity.startActivity(intent);
                    }

                    break;
                case 1://Offline package: strUrl==path
                    String url = decodePairs.first;
                    // A leading slash is dropped so the path is appended to the folder path as a
                    // relative path.
                    if (url != null && url.startsWith("/")) {
                        url = url.substring(1);
                    }
                    // Paths that contain a .. segment are refused before they are appended to the
                    // hybrid folder path.
                    if (!isWithinHybridFolder(url)) {
                        break;
                    }

                    CtripH5Manager.goToH5Container(activity, H5URL.getHybridModleFolderPath() + url, "");
                    break;
                case 2://h5: strUrl==url
                    // URLs that StringUtil.isCtripURL does not accept are not opened directly; the
                    // user confirms them in a warning dialog.
                    if (StringUtil.isCtripURL(decodePairs.first)) {
                        CtripH5Manager.goToH5Container(activity, decodePairs.first, "");
                    } else {
                        showUrlWarningDialog(decodePairs.first, activity);
                    }
                    break;
            }
        }
    }

    /**
     * Whether the relative path of an offline package page stays inside the hybrid folder.
     */
    private static boolean isWithinHybridFolder(String path) {
        // A null path passes the check.
        if (path == null) {
            return true;
        }
        // Only the part before the first ? or # is checked, because the query and fragment are not
        // part of the file path. Example: a/b.html?x=../y is cut to a/b.html and passes.
        String filePart = path;
        int cut = filePart.length();
        int query = filePart.indexOf('?');
        int fragment = filePart.indexOf('#');
        if (query != -1) {
            cut = Math.min(cut, query);
        }
        if (fragment != -1) {
            cut = Math.min(cut, fragment);
        }
        // Percent-decoding and turning backslashes into slashes bring out hidden segments.
        // Example: a%2F..%2Fb and a\..\b both become a/../b and are rejected; the trim below also
        // rejects a segment of .. padded with spaces.
        filePart = Uri.decode(filePart.substring(0, cut)).replace('\\', '/');
        for (String segment : filePart.split("/")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a dialog with no title and the URL as its message. The left button only closes it; the
     * right one opens the URL in the H5 container and then closes it.
     */
    private static void showUrlWarningDialog(final String msg, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // requestFeature must come before setContentView, which is called last.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.common_bg_alert);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.common_url_warning_layout, null);
        ((TextView) view.findViewById(R.id.content_text)).setText(msg);
        view.findViewById(R.id.lef_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.goToH5Container(activity, msg, "");
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Scans the &-separated pairs of the raw encoded query for the first pair whose key matches.
     * It returns the value still encoded, an empty string for a bare key or key=, and null when
     * the key or the query is absent. Example: a=1&url=QUJD&type gives QUJD for url and an empty
     * string for type.
     */
    private static String getQueryParamValue(String key, Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        // The key is encoded so it can be compared with the query in encoded form.
        String encodedKey = Uri.encode(key, null);
        int start = 0;
        int length = query.length();
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : length;
            // An = found after the current pair's end belongs to a later pair, so the separator is
            // set to end and the whole pair becomes the key.
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            // Checking the length first keeps a longer key such as urls from matching url.
            if (separator - start == encodedKey.length() && query.regionMatches(start, encodedKey, 0, encodedKey.length())) {
                if (separator == end) {
                    return "";
                } else {
                    return query.substring(separator + 1, end);
                }
            }
            if (nextAmpersand == -1) {
                return null;
            }
            start = nextAmpersand + 1;
        } while (true);
    }

}
