/*
 * Converts images to and from Wearable Assets. Drawables and resource images are first turned into
 * Bitmaps and then PNG-compressed into an in-memory Asset; the ForWearable loaders decode
 * resources at high density first. loadBitmapFromAsset goes the other way through AssetManager's
 * blocking fetch. Every Asset-creating path returns null when no bitmap can be produced.
 */
package ctrip.android.view.wear;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;

/**
 * Utility methods for turning drawables, bitmaps and resources into Assets and back.
 */
public class AssetUtil {
    public static Asset createAssetFromDrawable(Drawable d) {
        // A BitmapDrawable already holds a bitmap, so that bitmap is compressed directly without
        // redrawing.
        if (d instanceof BitmapDrawable) {
            return createAssetFromBitmap(((BitmapDrawable) d).getBitmap());
        }
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        // A drawable whose intrinsic width or height is zero or negative gets no bitmap, and null
        // is returned. A 48 by 48 drawable is drawn into a 48 by 48 ARGB_8888 bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);
        return createAssetFromBitmap(b);
    }

    public static Asset createAssetFromBitmap(Bitmap b) {
        if (b == null)
            return null;

        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the whole image is kept.
        b.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    private static BitmapFactory.Options createDensityOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeResource scales from the resource's density to this target. For example, a 96
        // pixel image in an xhdpi (320 dpi) folder decodes at 240 dpi to 72 pixels.
        options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        return options;
    }

    public static Asset loadBitmapAssetFromResourcesForWearable(final Context context,
                                                                final int resourceId) {
        return loadBitmapAssetFromResources(context, resourceId, createDensityOptions());

    }

    public static Asset loadBitmapAssetFromResourcesForWearable(final Context context,
                                                                final String packageName,
                                                                final int resourceId) {
        return loadBitmapAssetFromResources(context, packageName, resourceId, createDensityOptions());
    }

    public static Asset loadBitmapAssetFromResources(final Context context, final int resourceId,
                                                     final BitmapFactory.Options options) {
        final String packageName = context.getApplicationInfo().packageName;
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        return (b == null) ? null : createAssetFromBitmap(b);
    }

    public static Asset loadBitmapAssetFromResources(final Context context,
                                                     final String packageName,
                                                     final int resourceId,
                                                     final BitmapFactory.Options options) {
        try {
            // A context for another installed package lets that package's resources be read; an
            // unknown package name yields null instead of an exception.
            final Context packageContext = context.createPackageContext(packageName, 0);
            return loadBitmapAssetFromResources(packageContext, resourceId, options);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromAsset(AssetManager assetManager, Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("asset must be non-null");
        }
        if (assetManager == null) {
            throw new IllegalArgumentException("assetManager must be non-null");
        }

        Bitmap bitmap = null;

        // Any Throwable from the blocking fetch or the decode leaves bitmap null, so callers must
        // treat null as failure.
        try {
            bitmap = assetManager.getBitmapForAsset(asset);
        } catch (Throwable e) {
        }

        return bitmap;
    }
}
