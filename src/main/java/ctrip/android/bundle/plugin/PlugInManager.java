/*
 * Installs a plugin bundle on demand: an existing bundle file counts as done, otherwise the URL is
 * downloaded on a new thread into BundleCore. The result is posted back to the main looper through
 * PlugInCompletedCallBack.
 */
package ctrip.android.bundle.plugin;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.bundle.framework.BundleCore;

import java.io.InputStream;
import java.net.URL;

/**
 * 按需下载并安装插件bundle
 */
public class PlugInManager {
    private static PlugInManager instance;

    public static synchronized PlugInManager getInstance() {
        if (instance == null) {
            instance = new PlugInManager();
        }
        return instance;
    }

    /**
     * 已安装时直接回调成功，否则下载url安装后在主线程回调
     */
    public void installPlugIn(final String packageName, final String url, final PlugInCompletedCallBack callBack) {
        // The already-installed case calls back at once on the caller's thread, not through the
        // handler.
        if (BundleCore.getInstance().getBundle(packageName) != null) {
            callBack.successed();
            return;
        }
        // The handler is bound to the main looper, so both download outcomes reach the callback on
        // the main thread whatever thread started the install.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    BundleCore.getInstance().installBundle(packageName, in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.successed();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });
                }
            }
        }).start();
    }
}
