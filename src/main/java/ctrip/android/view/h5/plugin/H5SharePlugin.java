/*
 * Exposes three share entry points to page JavaScript. Each parses its JSON argument with
 * H5URLCommand and runs the CTShare work in a task posted to mHandler. callOneShare sends one
 * model to one named channel. callCustomShare lets CTShare offer the listed channels, given a
 * bitmask of their types, and supplies the model for the chosen type through a data-source
 * listener. callSystemShare shares text plus a bitmap read from a local image path. Every path
 * reports back through getShareResultListener, which turns the CTShare result into a page callback
 * under the request's tag.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class H5SharePlugin extends H5Plugin {

    public static final String TAG = "Share_a";

    public H5SharePlugin() {

    }

    public H5SharePlugin(H5WebView h5WebView) {
        super(h5WebView);

    }

    public H5SharePlugin(H5Fragment h5fragment) {
        super(h5fragment);
    }

    @JavascriptInterface
    public void callOneShare(final String param) {
        writeLog(param);
        // The argument is parsed on the calling JavaScript thread; only the CTShare work is
        // posted.
        final H5URLCommand command = new H5URLCommand(param);
        final JSONObject argumentsDict = command.getArgumentsDict();
        // isUseH5Back is set as soon as a share is requested, before the posted task runs.
        if (h5Fragment != null)
            h5Fragment.isUseH5Back = true;

        final H5SharePlugin plugin = this;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                String shareType = argumentsDict.optString("shareType", "");
                String imageUrl = argumentsDict.optString("imageUrl", "");
                String title = argumentsDict.optString("title", "");
                String text = argumentsDict.optString("text", "");
                String linkUrl = argumentsDict.optString("linkUrl", "");
                String businessCode = argumentsDict.optString("businessCode", "");

                // If meta or its flag is absent, isDisableShareResultToast stays false and the
                // result toast is shown.
                JSONObject meta = command.getArgumentsDict().optJSONObject("meta");
                boolean isDisableShareResultToast = false;
                if (meta != null)
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");

                CTShareModel model = new CTShareModel(title, text, linkUrl, imageUrl);
                model.setShowResultToast(!isDisableShareResultToast);

                CTShare.CTShareType eShareType = CTShare.CTShareType.getShareTypeByName(shareType);
                // With no activity, nothing is shared and the page gets no callback.
                if(null != h5Activity) {
                    CTShare share = new CTShare(h5Activity, businessCode);
                    share.doOneShare(model, eShareType, getShareResultListener(plugin, command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * Always returns a listener, so CTShare never gets null. When the tag is empty or null, or the
     * plugin is null, the listener does nothing.
     */
    private static CTShare.CTShareResultListener getShareResultListener(final H5Plugin plugin, final String callbackTagName) {
        if (StringUtil.emptyOrNull(callbackTagName) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult cTShareResult, CTShare.CTShareType cTShareType, String s) {
                }
            };
        }


        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String message) {
                JSONObject jsonRetObj = new JSONObject();
                try {
                    // shareType is sent on success and on failure.
                    jsonRetObj.put("shareType", shareType.getName());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Success sends only the shareType object. The three known failure results replace
                // the message with a coded text. Any other result keeps the message CTShare passed
                // in.
                if (shareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    plugin.callBackToH5(callbackTagName, jsonRetObj);
                }
                else {
                    if (shareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        message = "(-202)分享被取消";
                    }
                    else if (shareResult == CTShare.CTShareResult.CTShareResultFail) {
                        message = "(-201)分享失败";
                    }
                    else if (shareResult == CTShare.CTShareResult.CTShareResultParamError){
                        message = "(-203)分享参数有错误";
                    }

                    plugin.callBackToH5(callbackTagName, message, jsonRetObj);
                }
            }
        };
    }

    /**
     * Returns null when there is no list; otherwise each call scans the whole list for the type
     * CTShare asks for.
     */
    private static CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray shareDataList, final boolean isDisableShareResultToast) {
        if (shareDataList == null)
            return null;
        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType eShareType) {
                CTShareModel model = null;
                for (int i = 0; i < shareDataList.length(); i++) {
                    try {
                        JSONObject shareData = shareDataList.getJSONObject(i);
                        String titile = shareData.optString("title", "");
                        String text = shareData.optString("text", "");
                        String url = shareData.optString("linkUrl", "");
                        String imageUrl = shareData.optString("imageUrl", "");
                        String strShareType = shareData.optString("shareType", "");

                        CTShare.CTShareType shareType = CTShare.CTShareType.getShareTypeByName(strShareType);

                        CTShareModel candidate = new CTShareModel(titile, text, url, imageUrl);
                        candidate.setShowResultToast(!isDisableShareResultToast);
                        // The first entry whose type matches is returned at once. A "default"
                        // entry is kept only as a fallback, and a later "default" replaces an
                        // earlier one. Example: for [default A, type X, default B], a request for
                        // X gets the X entry and a request for any other type gets B.
                        if (shareType == eShareType) {
                            return candidate;

                        } else if ("default".equalsIgnoreCase(strShareType)) {
                            // the "default" entry is the fallback when no entry matches the type
                            model = candidate;
                        }
                    } catch (JSONException e) {
                        // An element that is not a JSON object is skipped and the scan continues.
                        e.printStackTrace();
                    }
                }
                // Stays null when no entry matches and the list has no "default" entry.
                return model;
            }

        };
    }

    @JavascriptInterface
    public void callCustomShare(final String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        final JSONObject argumentsDict = command.getArgumentsDict();
        if (h5Fragment != null)
            h5Fragment.isUseH5Back = true;

        final H5SharePlugin plugin = this;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // A missing dataList gives null, and callShareAction then returns without sharing
                // or calling back.
                JSONArray dataList = argumentsDict.optJSONArray("dataList");
                String businessCode = argumentsDict.optString("businessCode", "");

                JSONObject meta = command.getArgumentsDict().optJSONObject("meta");
                boolean isDisableShareResultToast = false;
                if (meta != null)
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");

                if(null != h5Activity){
                    callShareAction(h5Activity, plugin, dataList, businessCode, isDisableShareResultToast, command.getCallbackTagName());
                }

            }
        });

    }

    /**
     * Builds a bitmask by ORing the value of each listed type, matching names case-insensitively;
     * unknown names add nothing. Example: entries for two known types give their two values ORed
     * together.
     */
    private static int getShareTypeFromShareDataList(JSONArray shareDataList) {
        int shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
        try {
            for (int i = 0; i < shareDataList.length(); i++) {
                JSONObject shareData = shareDataList.getJSONObject(i);

                // getString throws when an entry has no shareType. The catch then ends the loop
                // and the bits gathered so far are returned. A "Default" entry returns the None
                // value at once and discards earlier bits.
                String strShareType = shareData.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeQQ.getValue();
                else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeQQZone.getValue();
                else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeSMS.getValue();
                else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeEmail.getValue();
                else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(strShareType))
                    shareType = shareType | CTShare.CTShareType.CTShareTypeCopy.getValue();
                else if ("Default".equalsIgnoreCase(strShareType))
                    return CTShare.CTShareType.CTShareTypeNone.getValue();
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }

        return shareType;
    }

    /**
     * Returns silently when the activity or list is null, so the page gets no callback in that
     * case.
     */
    public static void callShareAction(Context activity, final H5Plugin plugin, JSONArray shareDataList,
                                       String businessCode, boolean isDisableShareResultToast, String callbackTagName) {
        if (activity == null || shareDataList == null) {
            return;
        }
        // The type mask and the data-source listener both come from the same list.
        int shareType = getShareTypeFromShareDataList(shareDataList);

        CTShare.CTShareDataSourceListener shareDataSourceListener = getShareDataSourceListener(shareDataList, isDisableShareResultToast);
        CTShare share = new CTShare(activity, businessCode);
        share.doCustomShare(shareDataSourceListener, getShareResultListener(plugin, callbackTagName), shareType);
    }

    @JavascriptInterface
    public void callSystemShare(final String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        final H5SharePlugin plugin = this;
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // An image path containing "/" has everything up to and including its first "/"
                // replaced with the hybrid module folder path. Example: "mod/img/a.png" becomes
                // the folder path plus "img/a.png".
                JSONObject argumentsDict = command.getArgumentsDict();
                String strImagePath = argumentsDict.optString("imageRelativePath", "");
                int index = strImagePath.indexOf("/");
                String localPath = null;
                if (index >= 0) {
                    // resolve the part after the first "/" against the hybrid module folder
                    localPath = H5URL.getHybridModleFolderPath();

                    String imageRalativePath = strImagePath.substring(index + 1);
                    strImagePath = localPath + imageRalativePath;
                }

                String text = argumentsDict.optString("text", "");
                String title = argumentsDict.optString("title", "");
                String linkUrl = argumentsDict.optString("linkUrl", "");
                String file = "file://";

                index = strImagePath.indexOf(file);
                if (index >= 0) {
                    strImagePath = strImagePath.substring(index + file.length());
                }

                // A path joined to the module folder must stay inside it after canonicalisation,
                // or the image is dropped (the folder URL compared as a path, without "file://").
                // Paths without any "/" skip this check.
                if (localPath != null && !isPathInFolder(strImagePath, localPath.replace(file, ""))) {
                    strImagePath = "";
                }

                if(null != h5Activity) {
                    // The share is made without a business code.
                    CTShare share = new CTShare(h5Activity, null);

                    // decodeFile returns null for an empty or unreadable path, so the share goes
                    // ahead with a null bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(strImagePath);
                    CTShareModel model = new CTShareModel(title, text, linkUrl, bitmap);
                    share.doCommonShare(model, getShareResultListener(plugin, command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * added to the folder stops a sibling with a longer name from matching. Example: for folder
     * "/d/m", "/d/m/../x.png" resolves to "/d/x.png" and fails, and "/d/mx/a.png" fails because
     * the prefix is "/d/m/". An IOException counts as outside.
     */
    private static boolean isPathInFolder(String path, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
