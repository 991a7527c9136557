/*
 * Static file and network helpers for the statistics code. read and write keep plain UTF-8 text in
 * app-private files. readExt and writeExt keep PayloadCodec-encoded text in a per-package folder
 * on external storage, and the overloads with a leading boolean choose between the two. postToRcv
 * sends encoded, signed data over HTTPS. On a 200 response it clears the cache for a storage key
 * and records the data through BasicStoreTools.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.wallet.core.PayloadCodec;
import com.baidu.wallet.utils.ProxyConfig;
import com.baidu.wallet.core.SignUtil;
import com.baidu.wallet.mini.WalletPayHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public final class AdUtil {
    /**
     * Static, so it is shared by every caller. Each postToRcv call sets it before connecting, and
     * its IOException branch reads it to decide whether to retry.
     */
    private static ProxyConfig netInfo = null;

    /**
     * Sizes the buffer from available() and reads once. Returns null if the file cannot be opened;
     * if a read fails after allocation, the buffer is returned as it stands. The stream is closed
     * on every path.
     */
    static byte[] readBytes(Context ctx, String nameStamp) {
        byte[] buffer = null;
        FileInputStream inputStream = null;
        try {
            inputStream = ctx.openFileInput(nameStamp);
            if (inputStream != null) {
                buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return buffer;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * The path is relative to the external storage root itself, not the per-package folder used by
     * the other Ext helpers. Returns false if storage is not mounted read-write, the file is
     * absent, or the delete fails.
     */
    public static boolean deleteExt(String undone) {
        String sd = Environment.getExternalStorageState();
        if (!"mounted".equals(sd)) {
            return false;
        }
        File fileSd = Environment.getExternalStorageDirectory();
        File downFile = new File(fileSd + File.separator + undone);
        if (downFile.exists()) {
            return downFile.delete();
        }
        return false;
    }

    /**
     * The external path is root/fixed folder/package name/fileName, and a read-only mount is
     * enough for this check.
     */
    public static boolean exists(Context ctx, boolean isExt, String fileName) {
        if (isExt) {
            String sd = Environment.getExternalStorageState();
            if (!"mounted".equals(sd)) {
                if (!"mounted_ro".equals(sd)) {
                    return false;
                }
            }
            File fileSd = Environment.getExternalStorageDirectory();
            File f = new File(fileSd + File.separator + "c82c403505338808201aad86f8194734" + File.separator + ctx.getPackageName() + File.separator + fileName);
            return f.exists();
        } else {
            return ctx.getFileStreamPath(fileName).exists();
        }
    }

    /**
     * Returns true on the first list entry found anywhere in the trace. The match is on
     * substrings, so a frame from a longer package name that begins with an entry also counts. A
     * null context or an empty trace gives false.
     */
    public static boolean isWalletCrash(Context ctx, String stacktrace) {
        boolean found = false;
        if (ctx != null && !TextUtils.isEmpty(stacktrace) && !TextUtils.isEmpty("com.baidu.android.pay,com.baidu.balance,com.baidu.bankdetection,com.baidu.fastpay,com.baidu.home,com.baidu.paysdk,com.baidu.personal,com.baidu.scancode,com.baidu.transfer,com.baidu.wallet")) {
            String[] processArray = "com.baidu.android.pay,com.baidu.balance,com.baidu.bankdetection,com.baidu.fastpay,com.baidu.home,com.baidu.paysdk,com.baidu.personal,com.baidu.scancode,com.baidu.transfer,com.baidu.wallet".split(",");
            if (processArray != null && processArray.length > 0) {
                for (int i = 0; i < processArray.length; i++) {
                    if (stacktrace.contains(processArray[i])) {
                        return true;
                    }
                }
                return found;
            }
        }
        return found;
    }

    /**
     * Writes a form body with two URL-encoded fields. payload is the PayloadCodec string of data's
     * bytes. sign is SignUtil's signature of that string with a fixed suffix appended. Only the
     * response code is read, never the body.
     */
    public static boolean postToRcv(Context context, String url, String data, String storageKey, Proxy proxy, int retrytimes) {
        if (retrytimes <= 0) {
            return false;
        }
        // retrytimes counts attempts left and is lowered before trying. A call with 1 gets no real
        // retry, because the nested call receives 0 and returns false. A call with 2 gets one
        // retry without the proxy.
        retrytimes--;
        DataOutputStream dataOutputStream = null;
        HttpsURLConnection connection = null;
        try {
            netInfo = WalletPayHelper.getInstance(context).getProxyConfig();
            connection = (HttpsURLConnection) (proxy != null ? new URL(url).openConnection(proxy) : new URL(url).openConnection());
            StringBuilder sb = new StringBuilder();
            String src = PayloadCodec.encodeToString(data.getBytes());
            sb.append(URLEncoder.encode("payload", "utf-8") + "=" + URLEncoder.encode(src, "utf-8")).append("&").append(URLEncoder.encode("sign", "utf-8") + "=" + URLEncoder.encode(SignUtil.sign(src + "YOUR_SIGN_SALT"), "utf-8"));
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes(sb.toString());
            dataOutputStream.flush();
            // getResponseCode completes the exchange. Apart from the retrytimes check, the method
            // returns true whatever the code or any caught error.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                DataCore.getInstance().clearCacheAndFlush(context, storageKey);
                BasicStoreTools.getInstance().setLastData(context, data);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Retry without the proxy unless the device is on wifi
            if (proxy != null && !netInfo.networkType.equalsIgnoreCase("wifi")) {
                // The nested call's result is ignored. A failure made without a proxy is never
                // retried, because proxy is then null.
                postToRcv(context, url, data, storageKey, null, retrytimes);
            }
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return true;
    }

    /**
     * Never returns null. A missing file, a read that yields null, or any Exception gives an empty
     * string.
     */
    public static String read(Context ctx, String fileName) {
        try {
            byte[] data = readBytes(ctx, fileName);
            if (data != null) {
                return new String(data, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Private files hold plain text and external ones hold encoded text, so a file must be read
     * with the same isExt it was written with.
     */
    public static String read(boolean isExt, Context ctx, String fileName) {
        if (isExt) {
            return readExt(ctx, fileName);
        }
        return read(ctx, fileName);
    }

    /**
     * Accepts a read-only mount, unlike writeExt. Returns an empty string if storage is
     * unavailable, the file is absent, or reading or decoding throws IOException or
     * IllegalArgumentException.
     */
    public static String readExt(Context ctx, String fileName) {
        String obj = "";
        String sd = Environment.getExternalStorageState();
        if (!"mounted".equals(sd)) {
            if (!"mounted_ro".equals(sd)) {
                return obj;
            }
        }
        File fileSd = Environment.getExternalStorageDirectory();
        File f = new File(fileSd + File.separator + "c82c403505338808201aad86f8194734" + File.separator + ctx.getPackageName() + File.separator + fileName);
        if (!f.exists()) {
            return obj;
        }
        FileInputStream objFileIS = null;
        try {
            objFileIS = new FileInputStream(f);
            byte[] buffer = new byte[objFileIS.available()];
            objFileIS.read(buffer);
            obj = new String(PayloadCodec.decode(buffer), "utf-8");
        } catch (FileNotFoundException e) {
            obj = "";
        } catch (IOException e) {
            e.printStackTrace();
            obj = "";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            obj = "";
        } finally {
            if (objFileIS != null) {
                try {
                    objFileIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Creates the file if needed. If a file holds "xyz", writing "ab" leaves "ab" when append is
     * false and "xyzab" when true. Exceptions are printed and swallowed.
     */
    public static void write(Context ctx, String fileName, String obj, boolean append) {
        FileOutputStream objFileOS = null;
        // MODE_PRIVATE truncates any existing file.
        int mode = Context.MODE_PRIVATE;
        if (append) {
            mode = Context.MODE_APPEND;
        }
        try {
            objFileOS = ctx.openFileOutput(fileName, mode);
            if (objFileOS != null) {
                objFileOS.write(obj.getBytes("utf-8"));
            }
            if (objFileOS != null) {
                try {
                    objFileOS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (objFileOS != null) {
                try {
                    objFileOS.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (objFileOS != null) {
                try {
                    objFileOS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static void write(boolean isExt, Context ctx, String fileName, String obj, boolean append) {
        if (isExt) {
            writeExt(ctx, fileName, obj, append);
            return;
        }
        write(ctx, fileName, obj, append);
    }

    /**
     * Does nothing unless storage is mounted read-write. It creates the folder and file as needed.
     * With append, each call adds its own separately encoded block after the existing bytes.
     */
    public static void writeExt(Context ctx, String fileName, String obj, boolean append) {
        String sd = Environment.getExternalStorageState();
        if ("mounted".equals(sd)) {
            FileOutputStream objFileOS = null;
            try {
                File fileSd = Environment.getExternalStorageDirectory();
                String downPath = fileSd + File.separator + "c82c403505338808201aad86f8194734" + File.separator + ctx.getPackageName() + File.separator;
                File fileDown = new File(downPath);
                if (!fileDown.exists()) {
                    fileDown.mkdirs();
                }
                File down = new File(downPath + fileName);
                if (!down.exists()) {
                    down.createNewFile();
                }
                objFileOS = new FileOutputStream(down, append);
                objFileOS.write(PayloadCodec.encode(obj.getBytes("utf-8")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objFileOS != null) {
                    try {
                        objFileOS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
