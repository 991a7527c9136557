/*
 * Process-wide cache of decoded bitmaps keyed by resource id, held in an LruCache whose budget,
 * counted in bytes, is one sixteenth of the VM's maximum heap. getInstance creates the single pool
 * lazily. getBitmap and getShadow check the cache, build the bitmap on a miss and store it. On
 * decode failure, getBitmap returns a shared 1x1 placeholder instead of throwing. clearAll evicts
 * everything and discards the singleton, so callers must obtain the pool again through
 * getInstance.
 */
package ctrip.android.view.splash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.util.LruCache;

import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class CtripSplashBitmapPool {
    private byte[] lock = new byte[0];
    private Bitmap placeholderBitmap = null;
    private Context context = null;

    private static CtripSplashBitmapPool instance = null;
    /**
     * Key 0, under which the generated shadow bitmap is cached alongside resource bitmaps.
     */
    private static final Integer SHADOW_KEY = Integer.valueOf(0);

    private CtripSplashBitmapPool(Context appContext) {
        // Keeps only the application context, so the long-lived singleton holds no activity.
        context = appContext.getApplicationContext();
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 64 MB maximum heap gives a 4 MB budget, counted in bytes because sizeOf
        // reports each bitmap's byte size.
        int cacheSize = maxMemory / 16;

        cache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(Integer key, Bitmap value) {
                // Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts as 400 * 100 =
                // 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Synchronized, so loader threads calling at the same time create only one pool.
     */
    public static synchronized CtripSplashBitmapPool getInstance(Context context) {
        if (instance == null) {
            instance = new CtripSplashBitmapPool(context);
        }

        return instance;
    }

    public void clearAll() {
        if (cache != null) {
            cache.evictAll();
        }
        // Afterwards this instance has no cache; a new pool comes from getInstance.
        cache = null;
        instance = null;
    }

    private void ensurePlaceholder() {
        if (placeholderBitmap == null) {
            // A 1x1 RGB_565 bitmap is the smallest image that can stand in for a failed decode.
            placeholderBitmap = Bitmap.createBitmap(1, 1,
                    Bitmap.Config.RGB_565);
        }
    }

    public boolean checkBitmapNull(int id) {
        Bitmap bitmap = getBitmapMemCache(id);
        return null == bitmap;
    }

    private Bitmap decodeResource(int id, int w, int h) {
        Bitmap bitmap = null;
        // The options mark the pixels purgeable and the input shareable; the finally block closes
        // the stream whether decoding succeeds or throws.
        InputStream is = context.getResources().openRawResource(id);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtil.d("BitmapPool decodeResource close exception e:" + e);
            }
        }
        // Scales only when both w and h are nonzero: a 200x100 source with w=100 and h=100 gets
        // factors 0.5 and 1.0. The original is recycled because the scaled copy replaces it.
        if (w != 0 && h != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) w / width);
            float scaleHeight = ((float) h / height);
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, false);
            bitmap.recycle();
            bitmap = bitmap2;
        }
        return bitmap;
    }

    /**
     * OutOfMemoryError is not an Exception, so it needs its own catch. The placeholder is never
     * cached, so a later call tries the decode again.
     */
    public Bitmap getBitmap(int id, int w, int h) {
        ensurePlaceholder();
        // The key is only the id, so a cache hit returns whatever size was decoded first, whatever
        // w and h are asked for.
        Bitmap bitmap = getBitmapMemCache(id);
        if (bitmap == null) {
            try {
                bitmap = decodeResource(id, w, h);
                putBitmapMemCache(id, bitmap);
            } catch (OutOfMemoryError e) {
                LogUtil.d("BitmapPool getBitmap OOM id:" + id);
                bitmap = placeholderBitmap;
            } catch (Exception e) {
                LogUtil.d("BitmapPool getBitmap exception e:" + e);
                bitmap = placeholderBitmap;
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap(int id) {
        return getBitmap(id, 0, 0);
    }

    /**
     * Draws a rounded rectangle with 10-pixel corners in black at alpha 0x66 over a w x h
     * ARGB_4444 bitmap; only the first size built is cached under SHADOW_KEY.
     */
    public Bitmap getShadow(int w, int h) {
        Bitmap bitmap = getBitmapMemCache(SHADOW_KEY);
        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                paint.setColor(0x66000000);
                canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(),
                        canvas.getHeight()), 10, 10, paint);
                putBitmapMemCache(SHADOW_KEY, bitmap);
            } catch (OutOfMemoryError e) {
                LogUtil.d("BitmapPool getShadow OOM SHADOW_KEY:"
                        + SHADOW_KEY);
                bitmap = placeholderBitmap;
            } catch (Exception e) {
                LogUtil.d("BitmapPool getShadow exception e:" + e);
                bitmap = placeholderBitmap;
            }
        }
        return bitmap;
    }

    private LruCache<Integer, Bitmap> cache = null;

    /**
     * Each miss is logged.
     */
    private Bitmap getBitmapMemCache(int key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            LogUtil.d("BitmapPool getBitmapMemCache null key:" + key);
        }
        return bitmap;
    }

    private void putBitmapMemCache(int key, Bitmap value) {
        cache.put(key, value);
    }

    /**
     * Per-app heap limit in megabytes, as reported by ActivityManager.
     */
    public int getMem() {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        return activityManager.getMemoryClass();
    }

    /**
     * Rounds the raw factor up to a power of two when it is at most 8 (5 becomes 8, 3 becomes 4),
     * and otherwise up to a multiple of 8 (13 becomes 16).
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor that keeps the pixel count within maxNumOfPixels: 4000x3000 with a
        // 1,000,000-pixel limit gives ceil(sqrt(12)) = 4. A value of -1 means no limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));

        int upperBound;
        // A minSideLength of -1 caps the factor at 128; otherwise the cap is the largest factor
        // that keeps both sides at least minSideLength.
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength),
                    Math.floor(h / minSideLength));
        }

        // When the two limits conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
