/*
 * Keeps a process-wide cache of views inflated in advance on background threads, keyed by layout
 * resource id. getAndPrepareLayout takes a cached view out, if any, and immediately schedules a
 * fresh inflation of the same layout, so each cached view is handed out once.
 */
package ctrip.base.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

/**
 * 负责Layout的预加载
 *
 */
public final class LayoutPreloader {
    /**
     * Shared between preloading threads and callers; each insert and removal happens while holding
     * this map's own lock.
     */
    private final static HashMap<Integer, View> preloadedViews = new HashMap<Integer, View>();

    /**
     * 异步预加载（可以连续调用来延长预加载时间）
     *
     * @param context
     * @param layoutsID
     */
    public static void asyncPreloadLayouts(final Context context, final int... layoutsID) {
        if (layoutsID == null || layoutsID.length == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
                for (int layoutID : layoutsID) {
                    // Skips inflation for layouts that already have a cached view. The check is
                    // repeated under the lock below because another thread may have stored one
                    // meanwhile, and the first stored view is kept.
                    if (!preloadedViews.containsKey(layoutID)) {
                        View view = null;
                        try {
                            // Inflated with no parent, so the view is not attached anywhere; a
                            // failed inflation is printed and skipped.
                            view = layoutInflater.inflate(layoutID, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (view != null) {
                            synchronized (preloadedViews) {
                                if (!preloadedViews.containsKey(layoutID)) {
                                    preloadedViews.put(layoutID, view);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 返回已预加载的结果（没有则返回null），并重新异步预加载该Layout
     *
     * @param context
     * @param layoutID
     * @return
     */
    public static View getAndPrepareLayout(Context context, int layoutID) {
        View view;
        synchronized (preloadedViews) {
            view = preloadedViews.remove(layoutID);
        }

        // Refills the cache for the next request even when this call found nothing, so the first
        // call usually returns null.
        asyncPreloadLayouts(context, layoutID);

        return view;
    }
}
