/*
 * Caches color-scaled copies of bitmaps in a lazily created singleton, keyed by the source's
 * hashCode and a highlight flag. getGaryBitmap returns a new BitmapDrawable over the cached copy,
 * building and caching it on a miss. recycleImageCache recycles every cached bitmap, empties the
 * cache and drops the singleton, so the next getInstance starts an empty pool; clean reaches it
 * through the current instance, which getInstance must have created.
 */
package ctrip.base.logical.component.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * @class_describe 把图片按颜色矩阵处理后缓存的池
 */
public class GreyBitmapPool {

	private static GreyBitmapPool instance = null;

	private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

	private GreyBitmapPool() {

	}

	public static GreyBitmapPool getInstance() {
		if (instance == null) {
			instance = new GreyBitmapPool();
		}
		return instance;
	}

	public static void clean() {
		instance.recycleImageCache();
	}

	protected Drawable getGaryBitmap(Bitmap bitmap, boolean highLight) {
		// The key is the source bitmap's hashCode together with highLight, so each flag gets its own
		// variant.
		int hash = bitmap.hashCode() * 2 + (highLight ? 1 : 0);
		// For a source with hashCode 7 the keys are 14 and 15.
		if (bitmapCache.get(hash) != null) {
			return new BitmapDrawable(bitmapCache.get(hash));
		} else {
			return createGreyDrawable(hash, bitmap, highLight);
		}

	}

	private Drawable createGreyDrawable(int hash, Bitmap bitmap, boolean highLight) {
		BitmapDrawable result = null;
		bitmap.getConfig();
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Paint paint = new Paint();
		ColorMatrix cMatrix = new ColorMatrix();
		if (highLight) {
			// Scales red, green and blue and keeps alpha: highlighted, a channel of 100 becomes
			// 250 and anything above 102 clamps to 255; otherwise 100 becomes 80.
			cMatrix.setScale(2.5f, 2.5f, 2.5f, 1f);
		} else{
			cMatrix.setScale(0.8f, 0.8f, 0.8f, 1f);
		}
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			Bitmap bitmapGrey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
			Canvas canvas = new Canvas(bitmapGrey);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			bitmapCache.put(hash, bitmapGrey);
			result = new BitmapDrawable(bitmapGrey);
		} else {
			// A bitmap with no pixels is cached as the caller's own bitmap, so recycleImageCache
			// recycles that one too.
			bitmapCache.put(hash, bitmap);
			result = new BitmapDrawable(bitmap);
		}
		return result;
	}

	/**
	 * 回收图片
	 */
	public void recycleImageCache() {

		for (int i = 0; i < bitmapCache.size(); i++) {
			Bitmap value = bitmapCache.valueAt(i);
			if (value != null && !value.isRecycled()) {
				value.recycle();
			}
		}
		bitmapCache.clear();
		instance = null;

	}
}
