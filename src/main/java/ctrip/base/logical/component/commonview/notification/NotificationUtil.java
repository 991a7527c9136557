/*
 * Static helpers for the notification flow. signedString turns a hex bitmask into per-character
 * font-tag highlighting. getParamModelfromJson fills a ParamModel from a push payload, using the
 * uiext layout block, pid, applyVer and the jump URL. loadImage reads a bitmap from a URL or a
 * drawable field name. Two further helpers cancel a notification and collapse the status bar by
 * reflection.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    // 创建携程风格的显示标题及正文
    public static String signedString(String attribute, String color, String startTag, String endTag) {
        // 没有签名信息，直接返回
        if (StringUtil.emptyOrNull(color) || StringUtil.emptyOrNull(attribute)) {
            // An empty colour or text means no highlighting, and the text is returned unwrapped.
            return attribute;
        }

        StringBuilder builder = new StringBuilder("<html><body>");
        int l = color.length();
        if (l == 0) {
            // 字串为空没有签名信息，直接返回
            return attribute;
        }

        // signNum records whether a start tag is open; it carries over between chunks, so a run
        // can span a chunk boundary.
        boolean status = false;
        int signNum = 0;
        int startNum = 0;
        int max = 6;
        do {
            // The hex string is read from its right end in chunks of 6 digits, or 24 bits. For
            // example, with "5" and "abc", bits 1,0,1 give startTag a endTag b startTag c endTag
            // inside html/body. With 8 digits, digits 2 to 7 cover characters 0 to 23 and digits 0
            // to 1 cover characters 24 onward. Non-hex input throws NumberFormatException to the
            // caller.
            int signedTxt = (l - max > 0) ? Integer.parseInt(color.substring(l - max, l), 16) : Integer
                    .parseInt(color.substring(0, l), 16);
            int chunkEnd = startNum + 24;
            // Each chunk covers at most 24 characters; the lowest bit applies to the first
            // character of the chunk.
            for (; startNum < attribute.length() && startNum < chunkEnd; startNum++) {
                status = signedTxt % 2 != 0;

                if (status && signNum == 0) {
                    builder.append(startTag);
                    signNum = 1;
                }
                if (!status && signNum != 0) {
                    builder.append(endTag);
                    signNum = 0;
                }
                builder.append(attribute.charAt(startNum));
                // Shifting exposes the next character's bit; once the bits run out the value is 0,
                // which closes any open tag.
                signedTxt = signedTxt >> 1;
            }

            l -= max;
        } while (l > 0);
        // Closes a run that was still open when the mask or the text ended.
        if (signNum != 0) {
            builder.append(endTag);
        }
        // Characters beyond the mask's coverage are appended without styling.
        builder.append(attribute.substring(startNum)).append("</body></html>");

        return builder.toString();
    }

    // 从推送JSON创建参数
    public static ParamModel getParamModelfromJson(String payload) {
        // An empty payload, or JSON that fails to parse, yields a default ParamModel.
        ParamModel pm = new ParamModel();
        if (!StringUtil.emptyOrNull(payload)) { // 解析推送消息
            try {
                JSONObject jsonObject = new JSONObject(payload);
                if (jsonObject.has("uiext")) {
                    // The uiext fields are applied first and the top-level fields after them, on
                    // the same model.
                    pm = parseUiext(jsonObject, pm);
                }
                pm = parseExtraFields(jsonObject, pm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pm;
    }

    private static ParamModel parseUiext(JSONObject jsonObject, ParamModel pm) {
        JSONObject jObj = null;
        try {
            // If uiext is missing or is not an object, the model is returned unchanged.
            jObj = jsonObject.getJSONObject("uiext");
            if (jObj == null) {
                return pm;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return pm;
        }
        JSONObject jbtn;
        try {
            // notifyType is assigned inside the switch expression, so it is set even for types
            // with no extra fields.
            switch (pm.notifyType = jObj.getInt("type")) {
                case 5:// btn
                    jbtn = jObj.getJSONObject("btn");
                    pm.buttonTitle = jbtn.getString("title");
                    pm.action = jbtn.getString("action");
                    break;
                case 1:// 商品
                    JSONArray jbtns = null;
                    if (jObj.has("btns")) {
                        jbtns = jObj.getJSONArray("btns");
                    }
                    pm.proLargeIcon = jObj.getString("icon");
                    pm.imagePath = jObj.getString("pmap");

                    // Exactly two buttons fill slots 0 and 1, while a single button fills only
                    // slot 1; any other count leaves both slots unset.
                    if (jbtns != null && jbtns.length() == 2) {
                        JSONObject obj0 = jbtns.getJSONObject(0);
                        JSONObject obj1 = jbtns.getJSONObject(1);
                        pm.imagePath0 = obj0.getString("icon");
                        pm.text0 = obj0.getString("title");
                        pm.action0 = obj0.getString("action");

                        pm.imagePath1 = obj1.getString("icon");
                        pm.text1 = obj1.getString("title");
                        pm.action1 = obj1.getString("action");
                    } else if (jbtns != null && jbtns.length() == 1) {
                        JSONObject obj1 = jbtns.getJSONObject(0);
                        pm.imagePath1 = obj1.getString("icon");
                        pm.text1 = obj1.getString("title");
                        pm.action1 = obj1.getString("action");
                    }
                    break;
                case 6:// btn
                    jbtn = jObj.getJSONObject("btn");
                    pm.buttonTitle = jbtn.getString("title");
                    pm.action = jbtn.getString("action");
                    pm.imagePath = jbtn.getString("icon");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing type-specific field discards everything parsed so far, including
            // notifyType, so the builder falls back to the basic type 0 path.
            pm = new ParamModel();
        }
        // 基础的设置
        try {
            // The colours and subtitle are still applied to whichever model survived the block
            // above.
            if (jObj.has("thicolor")) { // 标题颜色
                pm.titleColor = jObj.getString("thicolor");
            }
            if (jObj.has("bodycolor")) { // 内容颜色
                pm.contentColor = jObj.getString("bodycolor");
            }
            if (jObj.has("subt")) { // 副标题
                pm.subTitle = jObj.getString("subt");
            }
        } catch (Exception e) {
            LogUtil.d("push_json_error", "getParamFromUiext");
            e.printStackTrace();
        }
        return pm;
    }

    private static ParamModel parseExtraFields(JSONObject jsonObject, ParamModel pm) {
        // PID字段
        try {
            if (jsonObject.has("pid")) {
                pm.pid = jsonObject.getString("pid");
            }
        } catch (JSONException e) {
            LogUtil.d("push_json_error", "getParamFromext pid");
            e.printStackTrace();
        }
        try {
            // 处理applyVer
            if (jsonObject.has("applyVer")) {
                // A non-array applyVer value lands in the catch below.
                JSONArray applyVerJoa = jsonObject.getJSONArray("applyVer");
                if (applyVerJoa != null) {
                    pm.versionInfo = new String[applyVerJoa.length()];
                    for (int i = 0; i < applyVerJoa.length(); i++) {
                        pm.versionInfo[i] = applyVerJoa.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            // An empty version list makes isVersionApplicable reject the notification, so a
            // malformed applyVer suppresses it.
            pm.versionInfo = new String[0];
            LogUtil.d("push_json_error", "getParamFromext applyVer");
            e.printStackTrace();
        }
        try { // 直达URL
            // "url" wins over "jurl"; if neither is present, comAction becomes null.
            String jurl = null;
            if (jsonObject.has("url")) {
                jurl = jsonObject.getString("url");
            } else if (jsonObject.has("jurl")) {
                jurl = jsonObject.getString("jurl");
            }
            pm.comAction = jurl;
        } catch (JSONException e) {
            LogUtil.d("push_json_error", "getParamFromext url");
            e.printStackTrace();
        }
        return pm;
    }

    // 加载图片
    public static Bitmap loadImage(String path) throws Exception {
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        // Paths starting with "http" are downloaded; any other path is treated as a field name of
        // R.drawable.
        if (path.startsWith("http")) {
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                // Only a 10-second read timeout is set here.
                conn.setReadTimeout(10 * 1000);// 读取超时10s
                conn.setDoInput(true);// 允许输入流
                conn.connect(); // 获得联系
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // Looks up the resource id by reflection; an unknown name throws NoSuchFieldException
            // to the caller.
            Field field = R.drawable.class.getField(path);
            int r_id = field.getInt(new R.drawable());
            Resources res = BusinessController.getApplication().getResources();
            bitmap = BitmapFactory.decodeResource(res, r_id);
        }
        // Callers get an exception rather than a null bitmap when loading fails.
        if (bitmap == null) {
            throw new Exception();
        }
        return bitmap;
    }

    // 取消通知
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Calls the hidden status bar service by reflection: "collapse" up to Jelly Bean and
     * "collapsePanels" after it. Any failure is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object sbservice = context.getSystemService("statusbar");
            Method stBar;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                stBar = sbservice.getClass().getMethod("collapse");
            } else {
                stBar = sbservice.getClass().getMethod("collapsePanels");
            }
            stBar.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
