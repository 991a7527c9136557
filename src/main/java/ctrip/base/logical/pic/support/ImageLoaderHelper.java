/*
 * Displays an image through the ImageLoader singleton, initializing it with the default
 * configuration on first use.
 */
package ctrip.base.logical.pic.support;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 显示图片，首次使用时初始化 ImageLoader
 */
public class ImageLoaderHelper {
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initializes on the first call so callers need no setup. The application context is used
        // because the singleton outlives any one activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        imageLoader.displayImage(uri, imageView, options, listener);
    }
}
