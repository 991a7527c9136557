/*
 * Builds Universal Image Loader display options that share loading, empty-URI and failure
 * placeholders and honour EXIF orientation. The two option getters differ only in memory versus
 * disk caching. A third method hands out image loading listeners.
 */
package ctrip.base.logical.pic.support;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.business.R;

/**
 * 常用的图片显示选项
 */
public class AsyncImageLoaderHelper {
    /**
     * Returns a fresh builder on each call, so the caching choice made by one getter never leaks
     * into another getter's options.
     */
    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_s2)
                .showImageForEmptyUri(R.drawable.common_pic_no_image_s2)
                .showImageOnFail(R.drawable.common_pic_load_fail_s2)
                .considerExifParams(true);
    }

    /** 不缓存到内存，缓存到磁盘 */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutMemory() {
        return baseBuilder().cacheInMemory(false).cacheOnDisk(true).build();
    }

    /** 缓存到内存，不缓存到磁盘（本地图片） */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutDisc() {
        return baseBuilder().cacheInMemory(true).cacheOnDisk(false).build();
    }

    /**
     * Returns a new listener on each call with no scale type set, so its onLoadingComplete leaves
     * the view's scale type unchanged.
     */
    public static ImageLoadingListener getCtripImageLoadingListener() {
        return new CtripImageLoadingListener();
    }
}
