/*
 * Exposes sandboxed text-file operations to JavaScript running in an H5 web view. Each
 * @JavascriptInterface method logs the raw params and then posts its work to mHandler. There it
 * parses the params into an H5URLCommand and resolves the target path against the sandbox of the
 * page the view has loaded. It then performs the operation and calls back using the command's
 * callback tag. If the path cannot be resolved, the callback is still sent, with a null result.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.destination.help.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class H5FilePlugin extends H5Plugin {
    public static final String TAG = "File_a";

    /**
     * Writes the argument 'text', empty by default, to the resolved file and reports the write's
     * boolean result as isSuccess.
     */
    @JavascriptInterface
    public void writeTextToFile(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                String absoluteFilePathWithCommand = H5FilePlugin.getAbsoluteFilePathWithCommand(getLegalPageUrl(), h5URLCommand);
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(absoluteFilePathWithCommand)) {
                    String text = argumentsDict.optString("text", "");
                    // Appending applies only to non-empty text and an existing file. The old
                    // contents are read and prefixed, then the file is rewritten whole by
                    // string2File.
                    if (argumentsDict.optBoolean("isAppend", false) && text.length() > 0 && FileUtil.isFileExist(absoluteFilePathWithCommand)) {
                        File file = FileUtil.getFile(absoluteFilePathWithCommand);
                        if (file != null) {
                            text = FileUtil.file2String(file) + text;
                        }
                    }
                    boolean written = FileUtil.string2File(text, absoluteFilePathWithCommand);
                    try {
                        result = new JSONObject();
                        result.put("isSuccess", written);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void readTextFromFile(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                String absoluteFilePathWithCommand = H5FilePlugin.getAbsoluteFilePathWithCommand(getLegalPageUrl(), h5URLCommand);
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(absoluteFilePathWithCommand)) {
                    // Reads the whole file through FileUtil.file2String and returns it under
                    // 'text'.
                    String text = FileUtil.file2String(new File(absoluteFilePathWithCommand));
                    try {
                        result = new JSONObject();
                        result.put("text", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void deleteFile(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                String absoluteFilePathWithCommand = H5FilePlugin.getAbsoluteFilePathWithCommand(getLegalPageUrl(), h5URLCommand);
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(absoluteFilePathWithCommand)) {
                    // Deletes the resolved path and reports FileUtil.delFile's boolean result as
                    // isSuccess.
                    boolean deleted = FileUtil.delFile(absoluteFilePathWithCommand);
                    try {
                        result = new JSONObject();
                        result.put("isSuccess", deleted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void getFileSize(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                String absoluteFilePathWithCommand = H5FilePlugin.getAbsoluteFilePathWithCommand(getLegalPageUrl(), h5URLCommand);
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(absoluteFilePathWithCommand)) {
                    File file = FileUtil.getFile(absoluteFilePathWithCommand);
                    // size stays 0 when getFile returns null. File.length also returns 0 for a
                    // missing file, so a fileSize of 0 does not tell an empty file from an absent
                    // one.
                    long size = 0;
                    if (file != null) {
                        size = file.length();
                    }
                    try {
                        result = new JSONObject();
                        result.put("fileSize", size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void checkFileExist(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                String absoluteFilePathWithCommand = H5FilePlugin.getAbsoluteFilePathWithCommand(getLegalPageUrl(), h5URLCommand);
                JSONObject result = null;
                // A path that cannot be resolved gives a null result, not an isExist of false.
                if (!StringUtil.emptyOrNull(absoluteFilePathWithCommand)) {
                    boolean exists = FileUtil.exists(absoluteFilePathWithCommand);
                    try {
                        result = new JSONObject();
                        result.put("isExist", exists);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void makeDir(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                // dirName and relativeDirPath go through the same resolution and sandbox check as
                // fileName and relativeFilePath.
                String absoluteFilePath = H5FilePath.getAbsoluteFilePath(getLegalPageUrl(), argumentsDict.optString("dirName", ""), argumentsDict.optString("relativeDirPath", ""));
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(absoluteFilePath)) {
                    if (!absoluteFilePath.startsWith("/")) {
                        absoluteFilePath = "/" + absoluteFilePath;
                    }
                    // The trailing slash does not change which directory is created, because
                    // java.io.File drops it.
                    if (!absoluteFilePath.endsWith("/")) {
                        absoluteFilePath = absoluteFilePath + "/";
                    }
                    File file = new File(absoluteFilePath);
                    // isSuccess is true if the path already exists or if mkdirs created it; an
                    // existing regular file at that path also counts as existing.
                    boolean exists = file.exists();
                    if (!exists) {
                        exists = file.mkdirs();
                    }
                    try {
                        result = new JSONObject();
                        result.put("isSuccess", exists);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Every plugin action depends on one of these hosts; getLegalPageUrl reads the web view from
     * the fragment when one is set, and from mWebView otherwise.
     */
    public H5FilePlugin() {
    }

    public H5FilePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    public H5FilePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * 沙盒取自当前载入的页面(非合法页面时为 null), 不取页面传来的 pageUrl
     */
    private String getLegalPageUrl() {
        // The fragment's web view takes precedence over mWebView.
        H5WebView webView = h5Fragment != null ? h5Fragment.mWebView : mWebView;
        // A null return makes every operation fail to resolve, because getSandboxNameByPageURL and
        // getAbsoluteFilePath return null for an empty URL.
        return webView != null && webView.isLegalURL() ? webView.getCurrentUrl() : null;
    }

    /**
     * Static, with the page URL as a parameter; the action methods pass getLegalPageUrl(). Missing
     * arguments become empty strings. The result is null unless fileName or relativeFilePath is
     * non-empty and the joined path passes the sandbox check.
     */
    public static String getAbsoluteFilePathWithCommand(String pageUrl, H5URLCommand h5URLCommand) {
        JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
        return H5FilePath.getAbsoluteFilePath(pageUrl, argumentsDict.optString("fileName", ""), argumentsDict.optString("relativeFilePath", ""));
    }

    /**
     * Returns the loaded page's sandbox name, and creates its directory through
     * getSandboxNameByPageURL. A null or empty name gives a null result.
     */
    @JavascriptInterface
    public void getCurrentSandboxName(final String params) {
        writeLog(params);
        this.mHandler.post(new Runnable() {
            public void run() {
                H5URLCommand h5URLCommand = new H5URLCommand(params);
                String sandboxNameByPageURL = H5FilePath.getSandboxNameByPageURL(getLegalPageUrl());
                JSONObject result = null;
                if (!StringUtil.emptyOrNull(sandboxNameByPageURL)) {
                    try {
                        result = new JSONObject();
                        result.put("sandboxName", sandboxNameByPageURL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                H5FilePlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }
}
