package ctrip.android.view.h5.url;

import android.content.Context;
import android.os.Environment;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.io.File;

/**
 * 离线包(webapp)的目录与URL
 * 离线包解压在 app_ctripwebapp/<模块名>/ 下; 本地调试(kIs_Debug_Local)时用SD卡上的 webapp/ 目录
 */
public class H5URL {

    /** 本地调试: 页面从SD卡webapp目录加载 */
    public static boolean kIs_Debug_Local = false;

    /**
     * webapp根目录的绝对路径, 以"/"结尾
     */
    public static String getHybridWebappAbsolutePath() {
        File root;
        if (kIs_Debug_Local) {
            root = new File(Environment.getExternalStorageDirectory(), "webapp");
        } else {
            // Android's getDir with name "ctripwebapp" creates or returns the app_ctripwebapp
            // directory in private app storage.
            root = CtripBaseApplication.getInstance().getDir("ctripwebapp", Context.MODE_PRIVATE);
        }
        // The trailing separator lets callers append a module name or relative path directly.
        return root.getAbsolutePath() + File.separator;
    }

    /**
     * webapp根目录的URL, 以"/"结尾, 后面直接拼相对路径
     */
    public static String getHybridModleFolderPath() {
        return "file://" + getHybridWebappAbsolutePath();
    }

    /**
     * 模块目录的URL, 以"/"结尾; 模块名为空时返回根目录URL
     */
    public static String getHybridModuleURL(String moduleName) {
        // An empty or null name yields the root folder URL, so no double slash is produced.
        if (StringUtil.emptyOrNull(moduleName)) {
            return getHybridModleFolderPath();
        }
        return getHybridModleFolderPath() + moduleName + File.separator;
    }

    /**
     * 模块解压后所在目录的绝对路径
     */
    public static String getHybridModuleDirectoryPath(String moduleName) {
        // Unlike getHybridModuleURL, this adds no trailing separator.
        return getHybridWebappAbsolutePath() + moduleName;
    }

    /**
     * 页面URL所属的模块名: webapp根目录后的第一段路径, 不在根目录下的取URL路径的第一段
     */
    public static String getHybridModuleNameByURL(String url) {
        if (StringUtil.emptyOrNull(url)) {
            return "";
        }
        String root = getHybridWebappAbsolutePath();
        String path;
        int index = url.indexOf(root);
        if (index >= 0) {
            path = url.substring(index + root.length());
        } else {
            path = android.net.Uri.parse(url).getPath();
            if (path == null) {
                return "";
            }
        }
        // Strips leading slashes so the first segment starts at index 0.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int end = path.indexOf("/");
        // "ticket/a.html" gives "ticket", and a path with no slash is returned whole.
        return end >= 0 ? path.substring(0, end) : path;
    }
}
