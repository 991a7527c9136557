/*
 * Reads every external image from MediaStore, newest modified first, and groups the images into
 * AlbumInfo entries by parent directory. Albums appear in the order each directory is first seen.
 * Also fetches a mini thumbnail for an image id and extracts a file name from a path.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 系统相册（MediaStore）读取
 */
public class GalleryHelper {
    /**
     * 按目录分组的相册，新图片在前；查询失败或没有图片时为空列表
     */
    public static LinkedList<AlbumInfo> getThumbnailsPhotosInfo(Context context) {
        // LinkedHashMap keeps albums in the order their first image appears. With the DESC sort,
        // the album holding the newest image comes first.
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<String, AlbumInfo>();
        // The column order fixes the cursor indexes used below: 0 id, 1 data path, 2 bucket name,
        // 3 orientation.
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String allPath = cursor.getString(1);
                // Rows without a path are skipped and join no album.
                if (allPath == null) {
                    continue;
                }
                File file = new File(allPath);
                String dir = file.getParent();
                AlbumInfo album = albums.get(dir);
                // The first (newest) image found in a directory also gives the album its id and
                // allPath. A null bucket name falls back to the directory's own name.
                if (album == null) {
                    album = new AlbumInfo();
                    album.id = cursor.getInt(0);
                    album.path = dir;
                    album.allPath = allPath;
                    album.displayName = cursor.getString(2) != null ? cursor.getString(2) : new File(dir).getName();
                    album.images = new java.util.ArrayList<ImageInfo>();
                    albums.put(dir, album);
                }
                ImageInfo image = new ImageInfo();
                image.id = cursor.getInt(0);
                image.path = dir;
                image.allPath = allPath;
                image.displayName = file.getName();
                // MediaStore orientation in degrees, copied into rotate.
                image.rotate = cursor.getInt(3);
                album.images.add(image);
            }
        } catch (Exception e) {
            // Any failure ends the scan but keeps the albums already built, so the result may be
            // partial rather than empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new LinkedList<AlbumInfo>(albums.values());
    }

    /**
     * Returns null on any exception. The null options argument means the thumbnail is decoded with
     * default options.
     */
    public static Bitmap getThumbImage(Context context, int imageId) {
        try {
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // "/a/b/c.jpg" gives "c.jpg", a path with no slash comes back whole, and a path ending in
        // a slash gives "".
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }
}
