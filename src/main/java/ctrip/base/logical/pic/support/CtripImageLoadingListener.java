/*
 * Image loading listener that applies a chosen scale type to the target ImageView once its bitmap
 * has loaded, if a scale type has been set. Other callbacks keep SimpleImageLoadingListener's
 * empty behaviour.
 */
package ctrip.base.logical.pic.support;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载完成后设置缩放方式
 */
public class CtripImageLoadingListener extends SimpleImageLoadingListener {
    private ImageView.ScaleType loadingCompleteScaleType;

    public void setLoadingCompleteScaleType(ImageView.ScaleType scaleType) {
        this.loadingCompleteScaleType = scaleType;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Does nothing when no scale type was set or the target view is not an ImageView, leaving
        // the loading-time scale type in place.
        if (loadingCompleteScaleType != null && view instanceof ImageView) {
            ((ImageView) view).setScaleType(loadingCompleteScaleType);
        }
    }
}
