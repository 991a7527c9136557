/*
 * Holds widget state for the whole process behind a lazily created singleton. It keeps the product
 * shown in the widget, guarded by synchronized accessors, and the recommended product list, held
 * in memory and backed by a Java-serialized file in the app's files directory. getProductsCache
 * falls back to that file when memory is empty, and persistProducts rewrites it.
 * initImageLoaderCache configures the shared Universal Image Loader with a bounded memory cache
 * and a disk cache for widget images.
 */
package ctrip.android.view.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class WidgetHelper {
	/**
	 * Caps the memory cache at a tenth of the heap or 16 MB, whichever is less: a 256 MB heap
	 * gives 16 MB, and a 64 MB heap gives about 6.4 MB.
	 */
	private static final int memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 10, 16 * 1024 * 1024);
	private static WidgetHelper instance;
	private ProductRecommendViewModel productsCache;
	private ProductViewModel product;

	public static synchronized WidgetHelper getInstance() {
		if (instance == null) {
			instance = new WidgetHelper();
		}
		return instance;
	}

	public synchronized ProductViewModel getProduct() {
		return product;
	}

	public synchronized void setProduct(ProductViewModel product) {
		this.product = product;
	}

	public void cachedProducts(ProductRecommendViewModel products) {
		this.productsCache = products;
	}

	public ProductRecommendViewModel getProductsCache() {
		// Loads from disk only while nothing is held; a failed read returns null, so the next call
		// tries the file again.
		if(productsCache == null){
			productsCache = getPersistentProducts();
		}

		return productsCache;
	}

	public void persistProducts(ProductRecommendViewModel products) throws IOException {
		String persistPath = getPersistFilePath();
		// Truncates and rewrites the whole file; a failure here reaches the caller as IOException.
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(persistPath));
		out.writeObject(products);
		out.flush();
		out.close();
	}

	public ProductRecommendViewModel getPersistentProducts() {
		ObjectInput input = null;
		String persistPath = null;
		try {
			persistPath = getPersistFilePath();
			input = new ObjectInputStream(new FileInputStream(persistPath));
			// A freshly created empty file has no stream header, so the ObjectInputStream
			// constructor throws and null is returned with the file kept.
			return (ProductRecommendViewModel) input.readObject();
		} catch (Exception e) {
			// a stale serialized format can never be read again, so drop the file
			if(e instanceof InvalidClassException){
				new File(persistPath).delete();
			}
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
		}
		return null;
	}

	public void initImageLoaderCache(Context context) {
		// Images are decoded as RGB_565, two bytes per pixel with no alpha, which is half the
		// memory of ARGB_8888.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		LRULimitedMemoryCache memoryCache = new LRULimitedMemoryCache(memoryCacheSize);

		// The disk cache lives in a widget subfolder under the app's own cache directory and uses
		// MD5-hashed file names; only one decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(memoryCache)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(CtripBaseApplication.getInstance(),
						"/Ctrip/AppWidget/Image")))
				.defaultDisplayImageOptions(defaultOptions)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.denyCacheImageMultipleSizesInMemory()
				.build();
		// ImageLoader must be initialized like this before any image is loaded through it.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Creates the folder and an empty file when missing, so readers always find a file; the
	 * leading slash in each child name still resolves inside the parent.
	 */
	private String getPersistFilePath() throws IOException {
		File persistentDir = new File(CtripBaseApplication.getInstance().getFilesDir(), "/Ctrip/AppWidget");
		if (!persistentDir.exists()) {
			persistentDir.mkdirs();
		}

		File persistentFile = new File(persistentDir.getAbsolutePath(), "/appwidget.serl");
		if (!persistentFile.exists()) {
			persistentFile.createNewFile();
		}
		return persistentFile.getAbsolutePath();
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private WidgetHelper() {
	}
}
