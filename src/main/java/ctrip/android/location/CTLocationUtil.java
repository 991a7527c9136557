/*
 * Static location helpers shared across the module: a process-wide cache of the last coordinate,
 * address and CTCtripCity, checks for accuracy, permissions and coordinate ranges, mock settings
 * read from the ctlocation_config preferences, and reverse geocoding. The cache is guarded by the
 * class lock; address and city entries expire lazily ten minutes after they were set, while the
 * coordinate has no expiry. Reverse geocoding tries the platform Geocoder first and, when it
 * yields nothing, posts the coordinate to the service URL stored in preferences, building a
 * CTGeoAddress either way. Both lookups block the calling thread and return null when an exception
 * occurs.
 */
package ctrip.android.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

/**
 * 定位工具：缓存（坐标、地址、携程城市）、精度与开关判断、mock 坐标、逆地理、城市服务地址。
 * 设置保存在 SharedPreferences ctlocation_config：mock_latitude/mock_longitude（内部 mock 坐标）、
 * sys_mock_enable（使用系统 GPS 模拟位置）、ctrip_city_url（携程城市服务地址）
 */
public class CTLocationUtil {
    public static final String CONFIG = "ctlocation_config";
    /** 地址与城市缓存有效期 */
    private static final long CACHE_VALID_TIME = 10 * 60 * 1000;
    /** 可用定位精度(米) */
    private static final float USABLE_ACCURACY = 3000;

    /**
     * Last known position; set directly or as a side effect of setCachedGeoAddress, and never
     * expired on read.
     */
    private static CTCoordinate2D cachedCoordinate;
    private static CTGeoAddress cachedGeoAddress;
    /**
     * Wall-clock time in milliseconds of the last setCachedGeoAddress call, used for the
     * ten-minute expiry.
     */
    private static long geoAddressTime;
    private static CTCtripCity cachedCtripCity;
    /**
     * Set time of cachedCtripCity, under the same expiry rule as the address.
     */
    private static long ctripCityTime;

    /**
     * Null until FoundationContextHolder holds a context; every caller in this class checks for
     * that.
     */
    private static Context context() {
        return FoundationContextHolder.context;
    }

    /**
     * Returns null when there is no context, so each preference reader falls back to its default.
     */
    private static SharedPreferences config() {
        Context context = context();
        return context == null ? null : context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    public static synchronized CTCoordinate2D getCachedCoordinate() {
        return cachedCoordinate;
    }

    public static synchronized void setCachedCoordinate(CTCoordinate2D coordinate) {
        cachedCoordinate = coordinate;
    }

    public static synchronized CTGeoAddress getCachedGeoAddress() {
        // Expiry is checked on read: an entry older than 600000 ms (10 × 60 × 1000) is dropped, so
        // an address set at t=0 is returned up to t=600000 ms and null from t=600001.
        if (cachedGeoAddress != null && System.currentTimeMillis() - geoAddressTime > CACHE_VALID_TIME) {
            cachedGeoAddress = null;
        }
        return cachedGeoAddress;
    }

    public static synchronized void setCachedGeoAddress(CTGeoAddress geoAddress) {
        cachedGeoAddress = geoAddress;
        geoAddressTime = System.currentTimeMillis();
        // Storing an address also refreshes the cached coordinate, so coordinate readers see the
        // geocoded point; a null address clears only the address and still stamps the time.
        if (geoAddress != null && geoAddress.coordinate != null) {
            cachedCoordinate = geoAddress.coordinate;
        }
    }

    public static synchronized CTCtripCity getCachedCtripCity() {
        if (cachedCtripCity != null && System.currentTimeMillis() - ctripCityTime > CACHE_VALID_TIME) {
            cachedCtripCity = null;
        }
        return cachedCtripCity;
    }

    public static synchronized void setCachedCtripCity(CTCtripCity ctripCity) {
        cachedCtripCity = ctripCity;
        ctripCityTime = System.currentTimeMillis();
    }

    /**
     * Returns 0 when nothing is cached; isValidLocation rejects 0,0, so callers can test the pair
     * with it.
     */
    public static double getCachedLatitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.latitude;
    }

    public static double getCachedLongitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.longitude;
    }

    public static String getCachedFormattedAddress() {
        CTGeoAddress address = getCachedGeoAddress();
        return address == null || address.formattedAddress == null ? "" : address.formattedAddress;
    }

    /** 由缓存的地址（或坐标）判断国内/海外 */
    public static CTCountryType getCachedCountryType() {
        // A non-empty country decides first: the name 中国 or short name CN means Domestic, anything
        // else OVERSEA. Only without a country does it fall back to the coordinate's rectangle
        // check, and with neither cached it returns UNKNOWN.
        CTGeoAddress address = getCachedGeoAddress();
        if (address != null && address.country != null && address.country.length() > 0) {
            return "中国".equals(address.country) || "CN".equalsIgnoreCase(address.countryShortName)
                    ? CTCountryType.Domestic : CTCountryType.OVERSEA;
        }
        CTCoordinate2D coordinate = getCachedCoordinate();
        if (coordinate == null) {
            return CTCountryType.UNKNOWN;
        }
        return isDemosticLocation(coordinate) ? CTCountryType.Domestic : CTCountryType.OVERSEA;
    }

    public static CTCoordinate2D getCoordinateFromLocation(Location location) {
        // Copies the platform Location's accuracy in metres and its provider name; location must
        // be non-null.
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(), location.getAccuracy());
        coordinate.provider = location.getProvider();
        return coordinate;
    }

    public static CTCoordinate2D getCoordinateFromLocation(BDLocation location) {
        // The BDLocation radius becomes the accuracy; provider stays null.
        return new CTCoordinate2D(location.getLongitude(), location.getLatitude(), location.getRadius());
    }

    public static boolean isLocationAccuracyUsable(float radius, Context context) {
        // context is unused; a radius counts as usable from 0 to 3000 inclusive, so 3000 passes
        // while 3000.5 or any negative value fails.
        return radius >= 0 && radius <= USABLE_ACCURACY;
    }

    /** 有定位权限且系统定位打开 */
    public static boolean isLocationFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Either fine or coarse permission is enough; only when both are missing does it return
        // false.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when the GPS or the network provider is on; with no location service at all it
        // returns false.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static CTCoordinate2D getMockCoordinate() {
        SharedPreferences sp = config();
        // Both keys must exist; a coordinate with only one of them set counts as no mock.
        if (sp == null || !sp.contains("mock_latitude") || !sp.contains("mock_longitude")) {
            return null;
        }
        // Values are stored as strings and parsed here; a non-numeric value makes
        // Double.parseDouble throw NumberFormatException to the caller. The provider tag marks the
        // result as the internal mock.
        CTCoordinate2D coordinate = new CTCoordinate2D(
                Double.parseDouble(sp.getString("mock_longitude", "0")),
                Double.parseDouble(sp.getString("mock_latitude", "0")));
        coordinate.provider = CTBaseLocationClient.MOCK_INTERNAL_PROVIDER;
        return coordinate;
    }

    public static boolean getSysMockEnable() {
        SharedPreferences sp = config();
        return sp != null && sp.getBoolean("sys_mock_enable", false);
    }

    /** 逆地理编码：系统 Geocoder，没有结果时用携程城市服务给出的国家/省/城市 */
    public static CTGeoAddress getAddrByCoordinate(double latitude, double longitude) {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            // When Geocoder.isPresent is false the list stays null and takes the same fallback
            // path as an empty result; getFromLocation blocks the calling thread.
            List<Address> list = Geocoder.isPresent()
                    ? new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1) : null;
            if (list == null || list.isEmpty()) {
                return getAddrFromCtripCity(latitude, longitude);
            }
            Address address = list.get(0);
            CTGeoAddress geoAddress = new CTGeoAddress();
            geoAddress.coordinate.latitude = latitude;
            geoAddress.coordinate.longitude = longitude;
            geoAddress.country = address.getCountryName();
            geoAddress.countryShortName = address.getCountryCode();
            geoAddress.province = address.getAdminArea();
            // Locality is preferred; SubAdminArea stands in when it is null.
            geoAddress.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            geoAddress.district = address.getSubLocality();
            // getMaxAddressLineIndex returns -1 when the Address has no lines, leaving
            // detailAddress null so completeFields copies formattedAddress into it.
            geoAddress.detailAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            geoAddress.completeFields();
            return geoAddress;
        } catch (Exception e) {
            LocationLogger.log("getAddrByCoordinate fail:" + e);
            return null;
        }
    }

    private static CTGeoAddress getAddrFromCtripCity(double latitude, double longitude) {
        String url = getCtripCityRequestUrl();
        // No configured URL (the empty string from preferences) means no fallback lookup.
        if (url == null || url.length() == 0) {
            return null;
        }
        java.net.HttpURLConnection conn = null;
        try {
            // Request body: the coordinate, the language code CN, and the head from
            // getHeadJsonString, placed as a JSON string rather than a nested object.
            JSONObject request = new JSONObject();
            request.put("Latitude", latitude);
            request.put("Longitude", longitude);
            request.put("Language", "CN");
            request.put("head", getHeadJsonString());
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // 20 s connect and read timeouts bound how long the calling thread can block.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.getOutputStream().write(request.toString().getBytes("utf-8"));
            // The \A delimiter makes the whole response one token; an empty body yields no token,
            // so an empty string goes to CTCtripCity.create.
            java.util.Scanner scanner = new java.util.Scanner(conn.getInputStream(), "utf-8").useDelimiter("\\A");
            CTCtripCity city = CTCtripCity.create(scanner.hasNext() ? scanner.next() : "");
            // Needs at least one city entity; only the first one's name is used.
            if (city == null || city.CityEntities == null || city.CityEntities.isEmpty()) {
                return null;
            }
            CTGeoAddress geoAddress = new CTGeoAddress();
            geoAddress.coordinate.latitude = latitude;
            geoAddress.coordinate.longitude = longitude;
            geoAddress.country = city.CountryName;
            // The short name is CN only for the country name 中国, matching the Domestic test in
            // getCachedCountryType.
            geoAddress.countryShortName = "中国".equals(city.CountryName) ? "CN" : "";
            geoAddress.province = city.ProvinceName;
            geoAddress.city = city.CityEntities.get(0).CityName;
            geoAddress.completeFields();
            return geoAddress;
        } catch (Exception e) {
            LocationLogger.log("getAddrFromCtripCity fail:" + e);
            return null;
        } finally {
            // Disconnect runs on success, on the early return and on exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 耗时(秒)指标 */
    public static void reportElapsedMetric(String name, double startTime, Map<String, String> map) {
        // startTime is in epoch milliseconds and the division is done in double, so a start 1500
        // ms ago reports 1.5 seconds.
        double elapsed = (System.currentTimeMillis() - startTime) / 1000;
        // A null map is replaced with an empty one before reporting.
        LocationLogger.reportMonitor(name, elapsed, map == null ? new HashMap<String, String>() : map);
    }

    public static String getCtripCityRequestUrl() {
        SharedPreferences sp = config();
        // Empty string when there is no context or no URL has been saved.
        return sp == null ? "" : sp.getString("ctrip_city_url", "");
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    public static String getHeadJsonString() {
        JSONObject head = new JSONObject();
        // Failures are logged and the fields put so far are still returned, so the result is
        // always a JSON object string.
        try {
            head.put("syscode", "32");
            head.put("lang", "01");
            Context context = context();
            if (context != null) {
                // cver is the installed app's versionName, skipped when there is no context.
                head.put("cver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            }
        } catch (Exception e) {
            LocationLogger.log("getHeadJsonString fail:" + e);
        }
        return head.toString();
    }

    public static boolean isValidLocation(double latitude, double longitude) {
        // Bounds are inclusive; exactly 0,0 is rejected, matching the 0 returned when nothing is
        // cached, while latitude 0 with longitude 10 is valid.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    /** 粗略判断坐标是否在中国境内 */
    public static boolean isDemosticLocation(CTCoordinate2D coordinate) {
        if (coordinate == null || !isValidLocation(coordinate.latitude, coordinate.longitude)) {
            return false;
        }
        // A rectangle of longitude 73.66 to 135.05 and latitude 3.86 to 53.55, wider than the real
        // border, so the check is approximate: longitude 100, latitude 30 is inside, longitude 140
        // is not.
        return coordinate.longitude >= 73.66 && coordinate.longitude <= 135.05
                && coordinate.latitude >= 3.86 && coordinate.latitude <= 53.55;
    }
}
