/*
 * Gives static helpers to the share flow: string and toast checks, network, SD card and
 * installed-app checks, and management of a CTShare folder under external storage.
 * getShareRootPath supplies the folder that mkShareDir, getLocationIcon and, when passed as a
 * directory, trimShareFile and generatorFileName work on. The bitmap helpers scale images and
 * encode them to PNG bytes, and the last three methods wrap text, paths or bitmaps in Weibo SDK
 * message objects. The class keeps no state apart from the file-count limit.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import ctrip.business.share.R;

/**
 * 分享工具：文件目录（外部存储 CTShare/）、图片处理、网络与应用检测、微博消息对象
 */
public class CTUtil {
    /** 分享目录最多保留的文件数 */
    private static final int MAX_SHARE_FILES = 20;

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static void showToast(Context context, String message) {
        // A null context or an empty message makes this a no-op, not a crash.
        if (context != null && !emptyOrNull(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkNetworkState(Context context) {
        // The context must not be null; a missing service or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdCardExist() {
        // True only when the storage state equals MEDIA_MOUNTED; a read-only mount reports a
        // different state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is the "not installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getShareRootPath(Context context) {
        // The path ends with a separator, so callers add a file name directly, for example
        // "share_icon.png".
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "CTShare" + File.separator;
    }

    public static void mkShareDir(Context context) {
        File dir = new File(getShareRootPath(context));
        // Creates the folder and any missing parents; it does nothing if the folder exists.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** 只保留最新的若干个分享文件 */
    public static void trimShareFile(File dir) {
        // listFiles returns null when dir is not a readable directory, which the next check treats
        // as nothing to trim.
        File[] files = dir.listFiles();
        // Below 20 entries nothing is deleted.
        if (files == null || files.length < MAX_SHARE_FILES) {
            return;
        }
        // Sorts by modification time in ascending order, so the oldest files come first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes indexes 0 through length-20, which leaves 19 entries. For example, 25 files
        // gives i from 0 to 5, so 6 deletions leave 19; exactly 20 files deletes 1.
        for (int i = 0; i <= files.length - MAX_SHARE_FILES; i++) {
            files[i].delete();
        }
    }

    public static String generatorFileName(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is share_ followed by the current millisecond time and .png, so uniqueness
        // depends on calls falling in different milliseconds.
        return dir.getPath() + File.separator + "share_" + System.currentTimeMillis() + ".png";
    }

    public static String md5(String str) {
        try {
            // str must not be null. A null fails in getBytes, and then str.hashCode in the catch
            // throws again.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0–255 gives two lowercase hex digits per byte (byte -1 becomes "ff"),
                // for a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal hashCode is returned, which is not a hex
            // digest.
            return String.valueOf(str.hashCode());
        }
    }

    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Both streams are closed whether or not the copy succeeded, so the caller must
                // not reuse them.
                in.close();
                out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** 按比例缩放到不超过 width*height */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Taking the smaller ratio keeps the aspect ratio inside the box. For example, 400x200
        // into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50; a smaller source is scaled up.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is clamped to at least 1 pixel, because createScaledBitmap rejects a width or
        // height of 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling happens only after compress has written the bytes; the caller must not
            // touch the bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** 应用图标保存到分享目录，返回其路径 */
    public static String getLocationIcon(Context context) {
        // The icon is written once and reused: an existing file is returned without checking its
        // contents.
        String path = getShareRootPath(context) + "share_icon.png";
        File file = new File(path);
        if (!file.exists()) {
            try {
                mkShareDir(context);
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_launcher);
                // If the resource decodes to null, no file is written, but the path is still
                // returned.
                if (icon != null) {
                    FileOutputStream out = new FileOutputStream(file);
                    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
                // Any error while writing makes the method return "", so callers must check for an
                // empty path.
                return "";
            }
        }
        return path;
    }

    public static TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        // The text is stored as given, with no length or null check.
        textObject.text = text;
        return textObject;
    }

    public static ImageObject getImageObjWithPath(String path) {
        ImageObject imageObject = new ImageObject();
        // Only the path is set; this method does not check that the file exists.
        imageObject.imagePath = path;
        return imageObject;
    }

    public static ImageObject getImageObjWithBitmap(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        // The bitmap's encoding is left to the SDK's setImageObject.
        imageObject.setImageObject(bitmap);
        return imageObject;
    }
}
