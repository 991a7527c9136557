/*
 * Singleton helper for a remote-payment flow that keeps server-sent config (H5 base URL, preferred
 * package, trusted signature hash) in SharedPreferences and checks other apps' signing
 * certificates against a set of trusted fingerprint hashes. fetchStrategy posts the user agent, an
 * encoded device id and the apps exposing the IBDWalletAppPay service action, then stores the
 * returned baseurl, packagename and packagemd5 through saveConfig, which also extends the set that
 * isTrustedPackage reads. buildStatParams and buildStatUrl produce signed event query strings that
 * fetchUrlWithRetry requests. Both network methods connect through buildProxy's HTTP proxy and
 * fall back once to a direct connection on an IOException when the network type is not wifi. The
 * Context given to the first getInstance call serves every later call.
 */
package com.baidu.wallet.mini;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.baidu.wallet.utils.CommonUtils;
import com.baidu.wallet.utils.EncodeUtils;
import com.baidu.wallet.utils.HashUtils;
import com.baidu.wallet.utils.ProxyConfig;
import com.baidu.wallet.remotepay.IBDWalletAppPay;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayHelper {
    /**
     * Also the SharedPreferences file name, so renaming the class would point every getter at a
     * new, empty preferences file.
     */
    private final static String TAG = WalletPayHelper.class.getSimpleName();

    private static WalletPayHelper sInstance;
    /**
     * Set once by the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;
    /**
     * Holds HashUtils.hash values of colon-separated, upper-case MD5 certificate fingerprints.
     * Being static, entries added by saveConfig last for the process; nothing removes them.
     */
    private static final Set trustedSignatures = new HashSet();

    private WalletPayHelper(Context context) {
        this.context = context;
        // getSignature returns the stored "si" value, which saveConfig writes already hashed, so
        // both entries share one form; with nothing saved it returns this same built-in hash and
        // the set holds one entry.
        trustedSignatures.add(HashUtils.hash("C2:B0:B4:97:D0:38:9E:6D:E1:50:5E:7F:D8:F4:D5:39"));
        trustedSignatures.add(getSignature());
    }

    /**
     * Returns the first ResolveInfo whose service belongs to pkg, or null; null entries, null
     * serviceInfo and a null pkg never match.
     */
    private ResolveInfo findServiceInfo(List resolveList, String pkg) {
        ResolveInfo serviceInfo = null;
        Iterator iter = resolveList.iterator();
        while (iter.hasNext()) {
            ResolveInfo tmp = (ResolveInfo) iter.next();
            if (tmp != null && tmp.serviceInfo != null && pkg != null && pkg.equals(tmp.serviceInfo.packageName)) {
                serviceInfo = tmp;
                break;
            }
        }
        return serviceInfo;
    }

    public static synchronized WalletPayHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WalletPayHelper(context);
        }
        return sInstance;
    }

    /**
     * Parses "a=1&b=2" style data and returns the URL-decoded value of the first pair whose name
     * equals param ignoring case, or "" when none matches or parsing throws. Example: data
     * "sp_no=9&order_no=A%2B1", param "ORDER_NO" gives "A+1"; a pair "k=" splits to one part and
     * is skipped, and "k=a=b" yields only "a".
     */
    private String getQueryParam(String data, String param) {
        String value = "";
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            String params[] = data.split("&");
            for (String tmp : params) {
                String tmpsplit[] = tmp.split("=");
                if (tmpsplit != null && tmpsplit.length > 1 && !TextUtils.isEmpty(tmpsplit[0]) && param
                        .equalsIgnoreCase(tmpsplit[0])) {
                    return URLDecoder.decode(tmpsplit[1]);
                }
            }
        } catch (Exception e) {
            value = "";
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sorts the caller's list in place by String.compareTo, joins the pairs with "&", appends
     * "key=" plus the sign key, and hashes the result. Example: ["event=end", "caller=x"] is
     * hashed as "caller=x&event=end&key=…", so the signature does not depend on input order.
     */
    private static String signParams(List list) {
        Collections.sort(list, new StringComparator());
        StringBuffer buffer = new StringBuffer();
        String sign_key = "key=" + "YOUR_SIGN_KEY";
        Iterator i = list.iterator();
        while (i.hasNext()) {
            String it = (String) i.next();
            buffer.append(it);
            buffer.append("&");
        }
        buffer.append(sign_key);
        return HashUtils.hash(buffer.toString());
    }

    /**
     * Formats bytes as two hex digits each, joined by colons: {0x0A, (byte) 0xF3} gives "0A:F3",
     * and an empty array gives "".
     */
    private String toHexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int max = data.length;
        for (int i = 0; i < max; i++) {
            appendHexByte(data[i], sb);
            if (i < max - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    private void appendHexByte(byte b, StringBuffer sb) {
        final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // Masking before the shift keeps negative bytes in 0..15: (byte) 0xF3 is -13, and (-13 &
        // 0xf0) >> 4 is 15, giving 'F', then low nibble 3 gives '3'.
        int highNibble = (b & 0xf0) >> 4;
        int lowNibble = b & 0x0f;
        sb.append(HEX_DIGITS[highNibble]);
        sb.append(HEX_DIGITS[lowNibble]);
    }

    /**
     * MD5 of the package's first signing certificate, formatted by toHexString; only that first
     * certificate is considered. Returns "" when the package is not installed.
     */
    private String getPackageMd5(String pkg) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature signature = pi.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());
            byte[] rawCertFp = md.digest();
            return toHexString(rawCertFp).toUpperCase(Locale.ENGLISH);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the implicit intent and targets it at the resolving service inside packageName.
     * Returns null when nothing resolves, packageName is empty, or no resolved service belongs to
     * that package.
     */
    public Intent toExplicitIntent(Context context, Intent implicitIntent, String packageName) {
        Intent explicitIntent = null;
        PackageManager pm = context.getPackageManager();
        List resolveList = pm.queryIntentServices(implicitIntent, 0);
        if ((resolveList != null) && (resolveList.size() >= 1) && !TextUtils.isEmpty(packageName)) {
            ResolveInfo serviceInfo = findServiceInfo(resolveList, packageName);
            if (serviceInfo != null) {
                String pkg = serviceInfo.serviceInfo.packageName;
                String cls = serviceInfo.serviceInfo.name;
                ComponentName component = new ComponentName(pkg, cls);
                explicitIntent = new Intent(implicitIntent);
                explicitIntent.setComponent(component);
            }
        }
        return explicitIntent;
    }

    /**
     * The base URL saved by saveConfig, or the built-in default until a strategy response has been
     * stored.
     */
    public String getH5Url() {
        SharedPreferences prefs = context.getSharedPreferences(TAG, 0);
        return prefs.getString("h5_url_key", "https://wallet.example/api/0/pay/0/wapdirect/0");
    }

    /**
     * Returns "" only when data is empty and caller is null. Otherwise appends fields in a fixed
     * order, signs them and adds sign last. Example: event "end", data "sp_no=9&order_no=7", pay
     * "h5" yields
     * "event=end&sp_no=9&order_no=7&pay=h5&caller=&ua=…&result=…&is_login=-1&sign_method=1&sign=<hash>".
     * Values are appended as given, not URL-encoded.
     */
    public String buildStatParams(String event, final String data, String caller, String payChannel, String result) {
        StringBuilder builder = new StringBuilder();
        String ret = builder.toString();
        if (TextUtils.isEmpty(data) && caller == null) {
            return ret;
        }
        try {
            builder.append("event=" + event);
            String spno = getQueryParam(data, "sp_no");
            builder.append("&sp_no=" + spno);
            String orderno = getQueryParam(data, "order_no");
            builder.append("&order_no=" + orderno);
            builder.append("&pay=" + payChannel);
            builder.append("&caller=" + (TextUtils.isEmpty(caller) ? "" : caller));
            builder.append("&ua=" + CommonUtils.getUserAgent(context));
            builder.append("&result=" + result);
            builder.append("&is_login=-1");
            builder.append("&sign_method=1");
            String sorts;
            // The signature covers every pair built so far but not sign itself; signParams sorts
            // this separate list, so the order in the returned string stays as built.
            String split[] = builder.toString().split("&");
            List arraysList = new ArrayList();
            Collections.addAll(arraysList, split);
            String sign = signParams(arraysList);
            builder.append("&sign=" + sign);
            sorts = builder != null ? builder.toString() : "";
            ret = sorts;
        } catch (Exception e) {
            // On any exception the partly built string is returned without a sign pair.
            ret = builder != null ? builder.toString() : "";
        }
        return ret;

    }

    /**
     * Produces [sp_no, order_no, event], plus the caller package when params has
     * "key_remote_pkg_name". Example: empty data with non-null params gives ["", "", event, …];
     * non-empty data with null params throws inside containsKey, is swallowed, and leaves the
     * first three entries. Both empty gives an empty list.
     */
    public ArrayList buildEventParams(String data, Map params, String event) {
        ArrayList ls = new ArrayList();
        if (!TextUtils.isEmpty(data) || params != null) {
            try {
                String spno = getQueryParam(data, "sp_no");
                ls.add(spno);
                String orderno = getQueryParam(data, "order_no");
                ls.add(orderno);
                ls.add(event);
                if (params.containsKey("key_remote_pkg_name")) {
                    String caller = (String) params.get("key_remote_pkg_name");
                    ls.add(TextUtils.isEmpty(caller) ? "" : caller);
                }
            } catch (Exception e) {
            }
        }
        return ls;
    }

    /**
     * The URL and package are written every time; the signature is hashed before it is stored and
     * added to the in-memory set, matching the form getSignature and isTrustedPackage use. An
     * empty signature leaves both untouched. commit writes synchronously.
     */
    public void saveConfig(String baseUrl, String bestPackage, String signature) {
        SharedPreferences prefs = context.getSharedPreferences(TAG, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("h5_url_key", baseUrl);
        editor.putString("best_pkg_key", bestPackage);
        if (!TextUtils.isEmpty(signature)) {
            editor.putString("si", HashUtils.hash(signature));
            trustedSignatures.add(HashUtils.hash(signature));
        }

        editor.commit();
    }

    /**
     * max is the attempt budget and is decremented before this attempt. The request body is
     * reqData=<URL-encoded JSON>, sent by POST because setDoOutput is true, and the whole response
     * is read before parsing.
     */
    public void fetchStrategy(Proxy proxy, int max) {
        if (max <= 0) {
            return;
        }
        max--;
        DataOutputStream wr = null;
        BufferedReader rd = null;

        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://pay.example/proxy/sdk/strategy");
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            JSONObject info = new JSONObject();
            info.put("ua", CommonUtils.getUserAgent(context));
            info.put("cuid_1", EncodeUtils.encode(CommonUtils.getCuid(context)));
            // Returns this same singleton, so it adds the installed-app list to info.
            getInstance(context).putInstalledApps(info);
            StringBuilder postDatabBuilder = new StringBuilder();
            postDatabBuilder.append(URLEncoder.encode("reqData", "utf-8"));
            postDatabBuilder.append('=');
            postDatabBuilder.append(URLEncoder.encode(info.toString(), "utf-8"));

            conn.setDoOutput(true);
            conn.setDoInput(true);

            wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postDatabBuilder.toString());
            wr.flush();

            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            final StringBuilder builder = new StringBuilder();
            for (String line; (line = rd.readLine()) != null; builder.append(line + '\n'))
                ;

            final String data = builder.toString();
            JSONObject obj = new JSONObject(data);
            final String baseUrl = getH5Url();
            String bestPackage = getBestPackage();
            String packageMd5 = "";
            if (obj.has("data") && obj.getJSONObject("data") != null) {
                JSONObject dataObj = obj.getJSONObject("data");
                // Missing fields keep current values: with only "packagename" present, the saved
                // URL stays and packageMd5 stays "", so saveConfig adds no trusted signature.
                String url_tmp = dataObj.has("baseurl") ? dataObj.getString("baseurl") : baseUrl;
                bestPackage = dataObj.has("packagename") ? dataObj.getString("packagename") : bestPackage;
                packageMd5 = dataObj.has("packagemd5") ? dataObj.getString("packagemd5") : packageMd5;
                saveConfig(url_tmp, bestPackage, packageMd5);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Retries only when a proxy was used and the network is not wifi; the retry passes a
            // null proxy, so a second IOException ends the chain. Other errors end it without
            // saving anything.
            if (proxy != null && !"wifi".equalsIgnoreCase(getProxyConfig().networkType)) {
                fetchStrategy(null, max);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader, disconnects, then closes the writer; a failed close is only
            // logged so the rest still run.
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a GET to url and reads the whole response, which is not returned to the caller. Retry
     * rules match fetchStrategy: one direct retry after a proxied IOException on a non-wifi
     * network.
     */
    public void fetchUrlWithRetry(Proxy proxy, int max, String url) {
        if (max <= 0 || url == null) {
            return;
        }
        max--;
        HttpURLConnection conn;
        BufferedReader rd = null;
        try {
            URL u = new URL(url);
            if (proxy != null) {
                conn = (HttpURLConnection) u.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            final StringBuilder builder = new StringBuilder();
            for (String line; (line = rd.readLine()) != null; builder.append(line + '\n'))
                ;
            String data = builder.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (proxy != null && !"wifi".equalsIgnoreCase(getProxyConfig().networkType)) {
                fetchUrlWithRetry(null, max, url);
            }
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists apps whose services answer the action named after IBDWalletAppPay, with package name,
     * version name and certificate MD5 for each. "installedApps" is always set, as an empty array
     * when none resolve.
     */
    public void putInstalledApps(JSONObject info) {
        // 上报已安装的app列表 :
        JSONArray appsData = new JSONArray();
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(IBDWalletAppPay.class.getName());
        PackageManager pm = context.getPackageManager();
        List resolveList = pm.queryIntentServices(serviceIntent, 0);
        if (resolveList != null && resolveList.size() >= 1) {
            for (Object aResolveList : resolveList) {
                ResolveInfo resolveInfo = (ResolveInfo) aResolveList;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packagename", resolveInfo.serviceInfo.packageName);
                    jsonObject.put("version", pm.getPackageInfo(resolveInfo.serviceInfo.packageName, PackageManager
                            .GET_INSTRUMENTATION).versionName);
                    jsonObject.put("packagemd5", getPackageMd5(resolveInfo.serviceInfo.packageName));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // continue skips the append, so a package whose lookup fails leaves no partly
                    // filled entry.
                    continue;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                appsData.put(jsonObject);
            }
            try {
                info.put("installedApps", appsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                info.put("installedApps", appsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A package counts as trusted when the hash of its first certificate's fingerprint is in
     * trustedSignatures, which the constructor seeds and saveConfig extends.
     */
    public boolean isTrustedPackage(String pkg) {
        String sign = getPackageMd5(pkg);
        return trustedSignatures.contains(HashUtils.hash(sign));
    }

    /**
     * The package saved by saveConfig, or the built-in default before any strategy response.
     */
    public String getBestPackage() {
        SharedPreferences prefs = context.getSharedPreferences(TAG, 0);
        String bestPackage = prefs.getString("best_pkg_key", "com.example.searchbox");
        return bestPackage;
    }

    /**
     * params is appended unchanged, so it must already be a query string such as buildStatParams
     * produces.
     */
    public String buildStatUrl(String params) {
        return "http://stat.example/o2o/0/sdk_event_stat/0?" + params;
    }

    /**
     * The stored value is already hashed; the default is the hash of the built-in fingerprint.
     */
    public String getSignature() {
        SharedPreferences prefs = context.getSharedPreferences(TAG, 0);
        String si = prefs.getString("si", HashUtils.hash("C2:B0:B4:97:D0:38:9E:6D:E1:50:5E:7F:D8:F4:D5:39"));
        return si;
    }

    /**
     * Builds a new ProxyConfig on every call, so each caller sees its values at that moment.
     */
    public ProxyConfig getProxyConfig() {
        return new ProxyConfig(context);
    }

    /**
     * Returns null when no proxy host is set, which makes callers connect directly. The port falls
     * back to 443 when the port string does not parse: "8080" gives 8080, "abc" or null gives 443.
     */
    public Proxy buildProxy() {
        ProxyConfig proxyConfig = getProxyConfig();
        String proxyHost = proxyConfig.getProxyHost();
        String proxyPort = proxyConfig.getProxyPort();
        Proxy proxy = null;
        if (proxyHost != null && proxyHost.length() > 0) {
            int port = 443;
            try {
                port = Integer.valueOf(proxyPort);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
        }
        return proxy;
    }

    /**
     * Raw Comparator with natural String order, case-sensitive; signParams relies on it for a
     * stable pair order, and non-String elements would throw ClassCastException.
     */
    private static class StringComparator implements Comparator {

        public int compareStrings(String str1, String str2) {
            return str1.compareTo(str2);
        }

        public int compare(Object o1, Object o2) {
            return compareStrings((String) o1, (String) o2);
        }
    }
}
