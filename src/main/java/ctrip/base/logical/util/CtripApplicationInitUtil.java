package ctrip.base.logical.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 应用初始化工具
 *
 */
public class CtripApplicationInitUtil {

	/** imageloader init */
	public static void initImageLoader(Context context) {
		final int RATIO = 8;
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		long maxMemory = Runtime.getRuntime().maxMemory();
		long maxMemoryForApplication = maxMemory / RATIO;
		// For example, a 256 MB heap / 8 gives 32 MB, capped to 16 MB. A 64 MB heap gives 8 MB.
		// The cap keeps the int cast in range.
		int hardCachedSize = (int) Math.min(maxMemoryForApplication, 16 * 1024 * 1024L);
		// 16M limits for memory cache
		LRULimitedMemoryCache memoryCache = new LRULimitedMemoryCache(hardCachedSize);
		// Logging is enabled unconditionally.
		L.enableLogging();

		// The same placeholder serves as stub, empty URI and failure image. RGB_565 uses 2 bytes
		// per pixel instead of 4 and drops alpha.
		DisplayImageOptions imgaeOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_pic_loading_s)
				.showImageForEmptyUri(R.drawable.common_pic_loading_s)
				.showImageOnFail(R.drawable.common_pic_loading_s).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader threads run at priority 3. The disk cache has no size limit, and images are
		// stored under MD5 file names. Only one decoded size per URI is kept in memory.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(memoryCache)
				// all file size cache in disc
				.diskCache(
						new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(
								CtripBaseApplication.getInstance(), "/Ctrip/cache")))
				.defaultDisplayImageOptions(imgaeOptions).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.denyCacheImageMultipleSizesInMemory();

		// Initialize ImageLoader with created configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * generate .nomedia file to hide the image folder
	 */
	public static void createNomediaFile() {
		// A .nomedia file makes the media scanner skip this folder. If creation fails, the error
		// is only printed.
		File nomedia = new File(FileUtil.FOLDER, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
