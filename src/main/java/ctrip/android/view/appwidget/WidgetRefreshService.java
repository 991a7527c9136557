/*
 * Rotates the widget's displayed product through the cached recommendation list every five seconds
 * while the screen is on, and loads each product's image. Screen events arrive as an intent extra:
 * screen off removes the pending tick, and user present refreshes at once and restarts the cycle.
 * Each tick picks the next product in the shared WidgetHelper state, takes its image from the
 * image loader's memory cache or starts a download, and broadcasts a widget refresh. A finished
 * download is rounded, stored back in the cache and announced with a separate image-update
 * broadcast.
 */
package ctrip.android.view.appwidget;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import ctrip.foundation.util.LogUtil;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendModel;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendViewModel;

import java.util.List;

public class WidgetRefreshService extends Service {

    private static final int REFRESH_WHAT = 65282;
    private static final long REFRSH_TIME_SLOT = 5 * 1000;

    /**
     * Each REFRESH_WHAT message triggers one refresh, which itself posts the next message, giving
     * a self-renewing five-second loop.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case REFRESH_WHAT:
                    refreshProducts();
                    break;
            }

            return true;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs before onStartCommand, so WidgetHelper prepares the image loader cache
        // before the first refresh uses ImageLoader.getInstance().
        WidgetHelper.getInstance().initImageLoaderCache(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent with no action extra, or with an unrecognized value, changes nothing. The
        // return value asks the system to redeliver the last intent if the process is killed.
        String action = intent.getStringExtra("extra_action_screen");

        if (!TextUtils.isEmpty(action)) {

            if ("extra_action_screen_off".equals(action)) {

                cancelRefresh();

            } else if ("extra_action_user_present".equals(action)) {

                refreshProducts();
            }
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        // Removing the pending tick first keeps the handler from refreshing after the image loader
        // singleton is torn down.
        cancelRefresh();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
    }

    private void refreshProducts() {
        refreshProductWidget();
        // The next tick is scheduled even when refreshProductWidget returns early on an empty
        // cache, so the loop keeps polling until products arrive.
        scheduleRefresh();
    }

    private void refreshProductWidget() {

        // refresh next product info
        ProductRecommendViewModel productsCache = WidgetHelper.getInstance().getProductsCache();
        if (productsCache == null || productsCache.productRecommendlist.size() <= 0) {
            return;
        }

        // Only a change of product leads to an image lookup and a WIDGET_REFRESH broadcast; a list
        // whose single entry is already shown sends nothing.
        boolean newProduct = selectNextProduct();

        if (newProduct) {
            String imageUrl = WidgetHelper.getInstance().getProduct().model.imageUrl;

            // A memory-cache hit sets product.image at once. Otherwise the broadcast below goes
            // out with image still null, and the download result arrives later through
            // imageLoadingListener.
            if (!loadCachedImage(imageUrl)) {
                loadProductImage(imageUrl);
            }
            // refresh UI
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("ctrip.android.view.action.WIDGET_REFRESH");
            // Android 8+ 只向指明包名的广播投递清单中的接收器
            refreshIntent.setPackage(getPackageName());
            sendBroadcast(refreshIntent);
        }
    }

    /**
     * Returns true when the current product changed, and with no current product the first list
     * entry is taken. Otherwise the entry after the current productid is chosen, wrapping at the
     * end: for list A,B,C, current B gives C and current C gives A. A current id not found in the
     * list falls back to A. Each switch clears image so the old picture is not shown with new
     * data.
     */
    private boolean selectNextProduct() {
        ProductViewModel product = WidgetHelper.getInstance().getProduct();
        ProductRecommendViewModel productsCache = WidgetHelper.getInstance().getProductsCache();

        List<ProductRecommendModel> productRecommendlist = productsCache.productRecommendlist;

        if (product == null) {
            ProductViewModel newProduct = new ProductViewModel();
            newProduct.title = productsCache.homeUrl;
            newProduct.model = productRecommendlist.get(0);
            WidgetHelper.getInstance().setProduct(newProduct);

        } else {

            boolean nextProductFound = false;
            int count = productRecommendlist.size();
            if (count == 1) {
                ProductRecommendModel info = productRecommendlist.get(0);
                if (info.productid.equals(product.model.productid)) {
                    return false;
                } else {
                    nextProductFound = true;
                    product.title = productsCache.homeUrl;
                    product.model = info;
                    product.image = null;
                }
            } else {

                for (int i = 0; i < count; i++) {
                    ProductRecommendModel pr = productRecommendlist.get(i);
                    if (pr.productid.equals(product.model.productid)) {
                        // get next Product
                        int j = i + 1;
                        if (j > count - 1) {
                            j = 0;
                        }

                        ProductRecommendModel prNext = productRecommendlist.get(j);

                        nextProductFound = true;
                        product.title = productsCache.homeUrl;
                        product.model = prNext;
                        product.image = null;
                        break;
                    }
                }

                if (!nextProductFound) {
                    ProductRecommendModel prStart = productRecommendlist.get(0);

                    nextProductFound = true;
                    product.title = productsCache.homeUrl;
                    product.model = prStart;
                    product.image = null;
                }
            }

            if (nextProductFound) {
                return true;
            }
            return false;

        }
        return true;

    }

    private void scheduleRefresh() {
        // Clearing any pending tick before posting keeps at most one REFRESH_WHAT in the queue,
        // even when user-present events and ticks overlap.
        cancelRefresh();

        refreshHandler.sendEmptyMessageDelayed(REFRESH_WHAT, REFRSH_TIME_SLOT);
    }

    private void cancelRefresh() {
        refreshHandler.removeMessages(REFRESH_WHAT);
    }

    private void loadProductImage(String imageUrl) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .loadImage(imageUrl, imageLoadingListener);
    }

    private boolean loadCachedImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            List<Bitmap> memoryCachedBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
                    imageUrl, com.nostra13.universalimageloader.core.ImageLoader
                            .getInstance().getMemoryCache()
            );

            if (memoryCachedBitmaps != null && memoryCachedBitmaps.size() > 0) {
                LogUtil.d("appwidget", "Get cached Image :  " + imageUrl);
                ProductViewModel product = WidgetHelper.getInstance().getProduct();
                // The first bitmap the cache holds for this URI is used. After onLoadingComplete
                // that is the rounded copy, since the original entry is removed there.
                product.image = memoryCachedBitmaps.get(0);
                return true;
            }
        }
        return false;
    }

    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            LogUtil.d("appwidget", "Imageloader.onLoadingStarted : " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            LogUtil.d("appwidget", "Imageloader.onLoadingFailed : " + failReason.getType() + " " + failReason.getCause());
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

            LogUtil.d("appwidget", "Imageloader.onLoadingComplete : " + imageUri + "   -------------   " + bitmap);
            if (bitmap != null) {
                // Left corners get a 4-pixel radius. The unrounded entry is removed and replaced
                // by the rounded one under the same URI, so later cache hits reuse it without
                // clipping again.
                Bitmap roundedBitmap = BitmapClipHelper.clipBitmap(
                        BitmapClipHelper.ROUNDED_LEFT, bitmap, 4);
                MemoryCacheUtils.removeFromCache(imageUri, com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().getMemoryCache());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .getMemoryCache().put(imageUri, roundedBitmap);

                bitmap.recycle();

                //refresh view
                ProductViewModel product = WidgetHelper.getInstance().getProduct();

                // The download may finish after the rotation has moved on; only a URI still
                // matching the current product sets the image and sends IMAGE_UPDATE.
                if (imageUri.equals(product.model.imageUrl)) {
                    product.image = roundedBitmap;

                    Intent imageIntent = new Intent();
                    imageIntent.setAction("ctrip.android.view.action.IMAGE_UPDATE");
                    imageIntent.setPackage(getPackageName());
                    sendBroadcast(imageIntent);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}
