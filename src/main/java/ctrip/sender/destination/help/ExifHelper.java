/*
 * Writes a latitude and longitude into an image's EXIF GPS tags as degree-minute-second rationals
 * plus hemisphere letters. Any failure is only logged.
 */
package ctrip.sender.destination.help;

import android.media.ExifInterface;

import ctrip.foundation.util.LogUtil;

/**
 * 把拍摄位置写入图片 EXIF.
 */
public class ExifHelper {

    public static void saveLatLngIntoExif(String imagePath, double latitude, double longitude) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
            exif.saveAttributes();
        } catch (Exception e) {
            LogUtil.d("ExifHelper", e.toString());
        }
    }

    // 度分秒, 形如 "31/1,12/1,3456/100"
    private static String toDms(double value) {
        // The sign is dropped here because the hemisphere goes into the separate ref tags.
        value = Math.abs(value);
        int degree = (int) value;
        value = (value - degree) * 60;
        int minute = (int) value;
        // Seconds are kept to hundredths. For 31.2096: degree 31, then 0.2096 × 60 = 12.576 gives
        // minute 12, then 0.576 × 60 = 34.56 seconds, written as 3456/100.
        int second = (int) Math.round((value - minute) * 60 * 100);
        return degree + "/1," + minute + "/1," + second + "/100";
    }
}
