/*
 * Static helpers that convert bitmaps, drawables and image resources into Wear Assets and back.
 * Every path toward an Asset ends in createAssetFromBitmap, which encodes the image as PNG bytes.
 * Resources can be read from this app or, through a package context, from another installed
 * package. The ForWearable variants decode at high target density. Failures come back as null,
 * with a warning log where a resource is involved, except that loadBitmapFromAsset rejects null
 * arguments with an exception.
 */
package com.valtanix.google;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;

public class AssetUtil {
    public static Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. The whole encoded
        // image is held in memory before the Asset is built.
        bitmap.compress(CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    public static Asset createAssetFromDrawable(Drawable drawable) {
        // A BitmapDrawable already holds pixels, so its bitmap is used directly without redrawing.
        if (drawable instanceof BitmapDrawable) {
            return createAssetFromBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables such as plain colors report an intrinsic size of -1. With no size there is
        // nothing to rasterize, so null is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, otherwise the drawable would draw at whatever bounds
        // it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createAssetFromBitmap(bitmap);
    }

    private static Options getBitmapOptionsForWearable() {
        Options options = new Options();
        // Resources are scaled from their own density to DENSITY_HIGH (240 dpi). For example, a 48
        // px image stored at 160 dpi decodes to 48 * 240 / 160 = 72 px.
        options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        return options;
    }

    public static Asset loadBitmapAssetFromResources(Context context, int resId, Options options) {
        String wearPackageName = context.getApplicationInfo().packageName;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // decodeResource returns null when the resource is not a decodable image.
        if (bitmap == null) {
            Log.w("WearableClient", "loadBitmapAssetFromResources: failed to decode bitmap resource for package " + wearPackageName);
            return null;
        }
        return createAssetFromBitmap(bitmap);
    }

    public static Asset loadBitmapAssetFromResources(Context context, String phonePackageName, int resId, Options options) {
        try {
            // The package context exposes that package's resources, so resId must be an id from
            // that package rather than from this app.
            return loadBitmapAssetFromResources(context.createPackageContext(phonePackageName, 0), resId, options);
        } catch (NameNotFoundException ex) {
            Log.w("WearableClient", "loadBitmapAssetFromResources: failed to create package context for " + phonePackageName, ex);
            return null;
        }
    }

    public static Asset loadBitmapAssetFromResourcesForWearable(Context context, int resId) {
        return loadBitmapAssetFromResources(context, resId, getBitmapOptionsForWearable());
    }

    public static Asset loadBitmapAssetFromResourcesForWearable(Context context, String phonePackageName, int resId) {
        return loadBitmapAssetFromResources(context, phonePackageName, resId, getBitmapOptionsForWearable());
    }

    public static Bitmap loadBitmapFromAsset(AssetManager assetManager, Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("asset must be non-null");
        } else if (assetManager == null) {
            throw new IllegalArgumentException("assetManager must be non-null");
        } else {
            Bitmap bitmap = null;
            try {
                // A failed fetch gives null, the same result as a bitmap that could not be
                // decoded.
                bitmap = assetManager.getBitmapForAsset(asset);
            } catch (RemoteException e) {
            }
            return bitmap;
        }
    }
}
