/*
 * Opens web pages inside the H5Container activity and broadcasts update notices to them. Each
 * navigation method builds an Intent aimed at H5Container from the application context, sets
 * FLAG_ACTIVITY_NEW_TASK, puts the target URL under "load url" along with optional title, page
 * name, loading-page and nav-bar extras, then starts it from the caller's context. openUrl picks a
 * route by URL prefix. goToH5PageContainer and goToLocalHybridPage put H5URL.getHybridModuleURL in
 * front of a page path. The H5JumpModel overloads first turn the model into a URL through makeUrl,
 * which switches on the model type constants. The class keeps no state, and every member is
 * static.
 */
package ctrip.android.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.view.h5.url.H5HomeURL;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CtripH5Manager {

    /**
     * Model type codes that makeUrl reads from H5JumpModel.getModelType. Each value selects one
     * URL builder, and any other value leaves the URL null.
     */
    public static final int H5HOTELTYPE = 1;
    public static final int H5FLIGHTTYPE = 2;
    public static final int H5TRAINTYPE = 3;
    public static final int H5CARTYPE = 4;
    public static final int H5MYCTRIPTYPE = 5;
    public static final int H5TRAVELTYPE = 6;
    public static final int H5PAYTYPE = 7;
    public static final int H5MERCHANTTYPE = 8;

    /**
     * broadcast a web view update to H5 pages, optionally with user info
     */
    public static void notifyHTML5(Activity activity, JSONObject jsonObject) {
        // A null activity sends nothing. setPackage limits the broadcast to receivers in this
        // app's own package. userInfo carries the JSON as a string and is left out when jsonObject
        // is null.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("update web view");
            intent.setPackage(activity.getPackageName());
            if (jsonObject != null) {
                intent.putExtra("userInfo", jsonObject.toString());
            }
            activity.sendBroadcast(intent);
        }
    }


    /**
     * Sends the same broadcast with no userInfo extra.
     */
    public static void notifyHTML5(Activity activity) {
        notifyHTML5(activity, null);
    }


    /**
     * 根据URL中的path和page参数拼出混合页面地址并跳转
     */
    public static boolean goToH5PageContainer(Context mContext, String targetUrl) {
        // Returns true only when both path and page are present and an activity start was issued.
        // A null context or an empty URL gives false.
        boolean result = false;
        if (!StringUtil.emptyOrNull(targetUrl) && mContext != null) {
            Uri uri = Uri.parse(targetUrl);
            // These are the query parameters of the incoming URL. path selects the hybrid module
            // and page selects the file within it.
            HashMap<String, String> parameters = CtripURLUtil.getValueMap(uri);
            String path = parameters.get("path");
            String page = parameters.get("page");

            if (!StringUtil.emptyOrNull(page) && !StringUtil.emptyOrNull(path)) {

                String title = parameters.get("title");
                String realUrl = H5URL.getHybridModuleURL(path) + page;

                String params = "";
                Set<Map.Entry<String, String>> entrys = parameters.entrySet();
                // Every parameter except page and path, compared case-insensitively, is forwarded
                // as raw name=value with no encoding, and title is forwarded too. HashMap
                // iteration order, not the original query order, decides the order of the pairs.
                for (Map.Entry<String, String> entry : entrys) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (!name.equalsIgnoreCase("page") && !name.equalsIgnoreCase("path")) {
                        params += "&" + name + "=" + value;
                    }
                }
                // Drops the "&" added before the first pair, so "&id=5&title=A" becomes
                // "id=5&title=A".
                if (params.startsWith("&")) {
                    params = params.substring(1, params.length());
                }


                if (!StringUtil.emptyOrNull(params)) {
                    realUrl += "?" + params;
                }

                if (!StringUtil.emptyOrNull(realUrl)) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity.
                    Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
                    intent.putExtra("load url", realUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!StringUtil.emptyOrNull(title))
                        intent.putExtra("url title", title);
                    mContext.startActivity(intent);
                    result = true;
                }
            }
        }

        return result;
    }


    /**
     * Does nothing for a null context or an empty url. pageName, isShowLoadingPage and
     * pHideNavBarFlag are put into the Intent as given.
     */
    public static void goToH5AdvContainer(Context activity, String url, String title, String pageName, boolean isShowTitle, boolean isShowLoadingPage, boolean pHideNavBarFlag) {

        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }

        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", pageName);
        intent.putExtra("is_show_loading_page", isShowLoadingPage);
        intent.putExtra("hide nav bar flag", pHideNavBarFlag);

        Uri uri = Uri.parse(url);
        HashMap<String, String> parameters = CtripURLUtil.getValueMap(uri);

        // 参数title为空时，以url中的title为标题
        if (StringUtil.emptyOrNull(title)) {
            title = parameters.get("title");
        }

        // When neither the argument nor the URL's title parameter gives a title, no "url title"
        // extra is put.
        if (!StringUtil.emptyOrNull(title)) {

            intent.putExtra("url title", title);

        }

        activity.startActivity(intent);


    }

    /**
     * Builds the same launch as goToH5AdvContainer but always shows the loading page and keeps the
     * nav bar. It also sets ONLY_USE_WEBVIEW_HISTORY_BACK to true for the container. No page name
     * extra is set.
     */
    public static void goToH5AdvContainerWithWebviewHistoryBack(Context activity, String url, String title) {

        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }

        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("ONLY_USE_WEBVIEW_HISTORY_BACK", true);
        intent.putExtra("is_show_loading_page", true);
        intent.putExtra("hide nav bar flag", false);

        Uri uri = Uri.parse(url);
        HashMap<String, String> parameters = CtripURLUtil.getValueMap(uri);

        // 参数title为空时，以url中的title为标题
        if (StringUtil.emptyOrNull(title)) {
            title = parameters.get("title");
        }

        if (!StringUtil.emptyOrNull(title)) {

            intent.putExtra("url title", title);

        }

        activity.startActivity(intent);


    }

    /**
     * Builds the same Intent as the seven-argument goToH5AdvContainer, including the title
     * fallback to the URL's title parameter.
     */
    public static void goToH5Container(Context activity, String url, String title, String pageName, boolean isShowTitle, boolean isShowLoadingPage, boolean pHideNavBarFlag) {

        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }

        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", pageName);
        intent.putExtra("is_show_loading_page", isShowLoadingPage);
        intent.putExtra("hide nav bar flag", pHideNavBarFlag);

        Uri uri = Uri.parse(url);
        HashMap<String, String> parameters = CtripURLUtil.getValueMap(uri);
        // 参数title为空时，以url中的title为标题
        if (StringUtil.emptyOrNull(title)) {
            title = parameters.get("title");
        }

        if (!StringUtil.emptyOrNull(title)) {

            intent.putExtra("url title", title);
        }

        activity.startActivity(intent);


    }

    /**
     * Passes showToolbar into the isShowTitle slot, with a null page name, the loading page off
     * and the hide-nav-bar flag false.
     */
    public static void goToH5AdvContainer(Context context, String url, String title, boolean showToolbar) {

        goToH5AdvContainer(context, url, title, null, showToolbar, false, false);

    }

    /**
     * Delegates with a null title, so the title can come only from the URL's own title parameter.
     */
    public static void goToH5AdvContainer(Context context, String url) {

        goToH5AdvContainer(context, url, null, true);

    }

    /**
     * context must be non-null, because only url is checked. title is put exactly as given, even
     * when null, with no fallback to the URL, and no hide nav bar flag extra is set.
     */
    public static void goToH5Container(Context context, String url, String title, String pageName, boolean isShowLoadingPage) {

        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("page name", pageName);
        intent.putExtra("is_show_loading_page", isShowLoadingPage);

        context.startActivity(intent);


    }

    /**
     * Same as the five-argument overload plus the "hide nav bar flag" extra. context must be
     * non-null here as well.
     */
    public static void goToH5Container(Context context, String url, String title, String pageName, boolean isShowLoadingPage, boolean isNaviBarHide) {

        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("page name", pageName);
        intent.putExtra("is_show_loading_page", isShowLoadingPage);
        intent.putExtra("hide nav bar flag", isNaviBarHide);
        context.startActivity(intent);
    }

    /**
     * Delegates with a null page name and the loading page off.
     */
    public static void goToH5Container(Context context, String url, String title) {
        goToH5Container(context, url, title, null, false);
    }

    public static void goToLocalHybridPage(Context activity, String pageUrl, String title) {
        if (activity == null || StringUtil.emptyOrNull(pageUrl)) {
            return;
        }
        // A null module gives the hybrid base URL, and pageUrl is appended directly. openUrl calls
        // this with pageUrl starting with "/".
        String url = H5URL.getHybridModuleURL(null);
        url += pageUrl;

        // Uses an empty page name and turns the loading page on.
        CtripH5Manager.goToH5Container(activity, url, title, "", true);
    }

    public static void goToLocalHybridPage(Context activity, String pageUrl, String title, boolean pHideNavBarFlag) {
        if (activity == null || StringUtil.emptyOrNull(pageUrl)) {
            return;
        }
        String url = H5URL.getHybridModuleURL(null);
        url += pageUrl;
        // Same as above, but routes through the overload that also sets the hide nav bar flag.
        CtripH5Manager.goToH5Container(activity, url, title, "", true, pHideNavBarFlag);
    }

    public static boolean openUrl(Context activity,
                                  String url, String title) {
        boolean result = false;
        if (!StringUtil.emptyOrNull(url)) {
            // The lower-cased copy is used only for the prefix test, and the original url is
            // passed on unchanged.
            if (url.toLowerCase().startsWith("ctrip://")) {
                result = IntentHandlerUtil.isJumpByUrl(url);
            } else if (url.toLowerCase().startsWith("http")) {
                if (activity != null) {

                    CtripH5Manager.goToH5AdvContainer(activity, url, title, "", false, true, false);
                    result = true;
                }
            } else if (url.toLowerCase().startsWith("/")) {
                if (activity != null) {
                    CtripH5Manager.goToLocalHybridPage(activity, url, title);
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean openUrl(Context activity,
                                  String url, String title, boolean isHideNavbar) {
        // Uses the same routing as the three-argument openUrl and passes isHideNavbar on to the
        // http and "/" routes.
        boolean result = false;
        if (!StringUtil.emptyOrNull(url)) {
            if (url.toLowerCase().startsWith("ctrip://")) {
                result = IntentHandlerUtil.isJumpByUrl(url);
            } else if (url.toLowerCase().startsWith("http")) {
                if (activity != null) {
                    CtripH5Manager.goToH5AdvContainer(activity, url, title, "", false, true, isHideNavbar);
                    result = true;
                }
            } else if (url.toLowerCase().startsWith("/")) {
                if (activity != null) {
                    CtripH5Manager.goToLocalHybridPage(activity, url, title, isHideNavbar);
                    result = true;
                }
            }
        }
        return result;
    }

    public static void goToH5Container(Context context,
                                       H5JumpModel actionModel) {
        // No activity starts when makeUrl yields null or empty, for example for an unknown model
        // type.
        if (context == null || actionModel == null) {
            return;
        }
        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = makeUrl(actionModel);
        if (!StringUtil.emptyOrNull(url)) {
            intent.putExtra("load url", url);
            intent.putExtra("url title", actionModel.getTitle());
            context.startActivity(intent);
        }

    }

    /**
     * Same as the two-argument overload plus the is_show_loading_page extra.
     */
    public static void goToH5Container(Context context,
                                       H5JumpModel actionModel, boolean isShowLoadingPage) {
        if (context == null || actionModel == null) {
            return;
        }
        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = makeUrl(actionModel);
        if (!StringUtil.emptyOrNull(url)) {
            intent.putExtra("load url", url);
            intent.putExtra("url title", actionModel.getTitle());
            intent.putExtra("is_show_loading_page", isShowLoadingPage);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the same Intent as goToH5Container(Context, H5JumpModel).
     */
    public static void goToH5AdvContainer(Context context,
                                          H5JumpModel actionModel) {
        if (context == null || actionModel == null) {
            return;
        }
        Intent intent = new Intent(CtripBaseApplication.getInstance(), H5Container.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = makeUrl(actionModel);
        if (!StringUtil.emptyOrNull(url)) {
            intent.putExtra("load url", url);
            intent.putExtra("url title", actionModel.getTitle());
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for a null model or for a type outside the eight constants. Hotel, flight,
     * train, myctrip and payment URLs come from Bus.callData routes named "<module>/h5_makeUrl",
     * which receive that module's action data and cache bean or additional model. Car, travel and
     * merchant URLs are built by H5HomeURL.
     */
    public static String makeUrl(H5JumpModel actionModel) {
        String result = null;
        if (actionModel != null) {
            Object obj;
            switch (actionModel.getModelType()) {
                case H5HOTELTYPE:
                    obj = Bus.callData(null, "hotel/h5_makeUrl",
                            actionModel.getHotelActionType(), actionModel.getCacheBean());
                    if (obj != null)
                        result = obj.toString();
                    break;
                case H5FLIGHTTYPE:
                    result = Bus.callData(null, "flight/h5_makeUrl",
                            actionModel.getFlightPageType(),
                            actionModel.getFlightActionType(),
                            actionModel.getCacheBean()).toString();
                    break;
                case H5TRAINTYPE:
                    result = Bus.callData(null, "train/h5_makeUrl", actionModel.getTrainActionType(),
                            actionModel.getCacheBean(),actionModel.getAdditionalModel()).toString();
                    break;
                case H5CARTYPE:
                    result = H5HomeURL.makeUseCarUrl(actionModel.getCarPageType(), actionModel.getCarActionType(),
                            actionModel.getAdditionalModel());
                    break;
                case H5MYCTRIPTYPE:
                    // The additional model is passed only when present, so the myctrip route gets
                    // either the boxed action type alone or the boxed action type plus the model.
                    result = (actionModel.getAdditionalModel() != null
                            ? Bus.callData(null, "myctrip/h5_makeUrl",
                            Integer.valueOf(actionModel.getMyCtripActionType()),
                            actionModel.getAdditionalModel())
                            : Bus.callData(null, "myctrip/h5_makeUrl",Integer.valueOf(  actionModel.getMyCtripActionType())) ).toString();
                    break;
                case H5TRAVELTYPE:
                    result = H5HomeURL.makeTravelUrl(actionModel.getTravelActionType(), actionModel.getAdditionalModel());
                    break;

                case H5PAYTYPE:
                    result = Bus.callData(null, "payment/h5_makeUrl", actionModel.getPayActionType(),
                            actionModel.getAdditionalModel()).toString();
                    break;
                case H5MERCHANTTYPE:
                    result = H5HomeURL.makeMerchantUrl(actionModel.getMerchantActionType());
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
