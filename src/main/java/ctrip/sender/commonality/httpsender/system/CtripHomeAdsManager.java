/*
 * Fetches home-page advertising with one JSON POST and routes each returned ad group by its
 * BizType and PageCode pair. The home ad list and the single marketing-slot ad are stored on
 * HomeCacheBean, and the caller's Handler is told once they are set. A splash ad goes to
 * loadSplashAdImage, which downloads the picture to the image loader's disc cache, compares the
 * file's MD5 with the server's SrcMd5, and serializes the accepted model to a file.
 * getLocalSplashAd reads that file back, and reads and writes lock the same singleton so they do
 * not interleave.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.other.model.AdURLModel;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.viewcache.home.HomeCacheBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripHomeAdsManager {

    private Context mContext;
    /**
     * Process-wide instance, created by getInstance on the first call and kept afterwards.
     */
    private static CtripHomeAdsManager mCtripHomeAdsManager = null;
    /**
     * Fixed at construction to "ctripsplashad.serl" in the app's files directory; serialize and
     * deSerialize both use it.
     */
    private final String SPLASH_AD_LOCAL; // 闪屏图本地路径
    /**
     * Off-screen target the image loader draws into, created once in the constructor. It is set to
     * null after the first completed load, so later loadSplashAdImage calls on this instance load
     * nothing.
     */
    private ImageView mImageView;
    /**
     * When true, a file that fails the MD5 comparison is deleted and only matching or unhashed ads
     * are saved. When false, every completed load is saved without deleting anything.
     */
    private boolean mApplyMd5Check = true; // 闪屏图md5校验开关
    /**
     * Bound to the main looper so image loading and ImageView access run on the UI thread,
     * whatever thread calls loadSplashAdImage.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    private CtripHomeAdsManager(Context context) {
        mContext = context;
        mImageView = new ImageView(mContext);
        SPLASH_AD_LOCAL = mContext.getFilesDir() + "/ctripsplashad.serl";
    }

    /**
     * Double-checked lazy creation. Only the Context from the very first call is kept; contexts
     * passed later are ignored.
     */
    public static CtripHomeAdsManager getInstance(Context context) {
        if (mCtripHomeAdsManager == null) {
            synchronized (CtripHomeAdsManager.class) {
                if (mCtripHomeAdsManager == null) {
                    mCtripHomeAdsManager = new CtripHomeAdsManager(context);
                }
            }
        }
        return mCtripHomeAdsManager;
    }

    /**
     * 请求首页广告列表、首页营销位及闪屏广告
     */
    public void sendGetHomepageAds(final Handler handler, final int screenHeight,
            final int screenWidth, final int screenPxDensity) {
        JSONObject requestBody = new JSONObject();
        try {
            // A parsed value of -1 is replaced by 32 before it is put into the body.
            int systemCode = StringUtil.toInt(BusinessCommonParameter.SYSTEMCODE);
            if (systemCode == -1) {
                systemCode = 32;
            }
            // User id and IP are joined with five trailing empty fields, for example
            // "ip,uid,,,,,", which gives seven comma-separated slots.
            String userIdentity = AppInfoUtil.getIpAddress() + "," + BusinessController
                    .getAttribute(CacheKeyEnum.user_id)
                    + ",,,,,";
            requestBody.put("head", CtripHTTPClient.buildRequestHead(null));
            requestBody.put("SystemCode", systemCode);
            requestBody.put("ChannelID", BusinessCommonParameter.SOURCEID);
            requestBody.put("UserIdentity", userIdentity);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("ScreenWidth", screenWidth);
            deviceInfo.put("ScreenHeight", screenHeight);
            deviceInfo.put("ScreenPxDensity", screenPxDensity);
            requestBody.put("DeviceInfo", deviceInfo);

            //GlobalBusinessInfo  闪广&非闪广
            JSONArray globalBusinessinfos = new JSONArray();
            // Three groups are requested in one call. Pair 0/1 is the home list, 0/2 is the
            // marketing slot and 2/1 is the splash ad, and the response is matched on the same
            // pairs.
            JSONObject globalBusiness1 = new JSONObject();
            globalBusiness1.put("BizType", "0"); //首页广告列表
            globalBusiness1.put("PageCode", "1");
            JSONObject globalBusiness2 = new JSONObject();
            globalBusiness2.put("BizType", "0"); //首页营销位
            globalBusiness2.put("PageCode", "2");
            JSONObject globalBusiness3 = new JSONObject();
            globalBusiness3.put("BizType", "2"); //闪广
            globalBusiness3.put("PageCode", "1");
            globalBusinessinfos.put(0, globalBusiness1);
            globalBusinessinfos.put(1, globalBusiness2);
            globalBusinessinfos.put(2, globalBusiness3);
            requestBody.put("GlobalBusinessInfo", globalBusinessinfos);

        } catch (JSONException e) {
            // The body is still posted with whatever fields were added before the exception.
            e.printStackTrace();
        }

        CtripHTTPClient.getNewClient().asyncPost("https://m.travel.example/restapi/soa2/10245/json/GetGlobalADListV3",
                requestBody.toString(),
                new CtripHTTPCallback() {
                    // Failures are ignored: the cached ads stay as they were and the handler gets
                    // no message.
                    public void onFailure(Request request, IOException e) {

                    }


                    public void onResponse(Response response) throws IOException {
                        String result;
                        // The whole body is read into memory and decoded as UTF-8 before JSON
                        // parsing.
                        result = new String(response.body().bytes(), "utf-8");
                        LogUtil.d("homePage Ad sucess response", result);
                        try {
                            JSONObject content = new JSONObject(result);
                            JSONArray ads = content.optJSONArray("Ads");

                            // An absent or empty "Ads" array changes nothing and sends no message.
                            if (ads != null && ads.length() > 0) {
                                //对于闪广，只取第一个
                                AdURLModel adURLModel;

                                ArrayList<AdURLModel> adURLModelList = new ArrayList<AdURLModel>();

                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject object = (JSONObject) ads.get(i);
                                    JSONObject gloinfoObj = object.optJSONObject("GlobalBusinessInfo");
                                    // Groups with any other pair fall through all three branches
                                    // and are skipped.
                                    String bizType = gloinfoObj.optString("BizType");
                                    String pageCode = gloinfoObj.optString("PageCode");
                                    if ("0".equals(bizType) && "1".equals(pageCode)) {//首页广告列表
                                        JSONArray adContent = object
                                                .optJSONArray("ADContentList");
                                        if (adContent != null && adContent.length() > 0) {
                                            // Every non-null item is kept in response order, along
                                            // with its load-tracking URL.
                                            for (int j = 0; j < adContent.length(); j++) {
                                                JSONObject contentOjb = adContent.getJSONObject(j);
                                                if (contentOjb != null) {
                                                    adURLModel = new AdURLModel();
                                                    adURLModel.actionURL = contentOjb.optString("LinkUrl");
                                                    adURLModel.imageURL = contentOjb.optString("SrcUrl");
                                                    adURLModel.loadTrackUrl = contentOjb.optString(
                                                            "LoadTrackUrl");
                                                    adURLModelList.add(adURLModel);
                                                }
                                            }
                                        }
                                    } else if ("0".equals(bizType) && "2".equals(pageCode)) {//首页营销位
                                        JSONArray adContent = object
                                                .optJSONArray("ADContentList");
                                        if (adContent != null && adContent.length() > 0) {
                                            // Only the first content item is used for the
                                            // marketing slot; any others are ignored.
                                            JSONObject contentOjb = adContent.getJSONObject(0);
                                            if (contentOjb != null) {
                                                adURLModel = new AdURLModel();
                                                adURLModel.actionURL = contentOjb.optString("LinkUrl");
                                                adURLModel.imageURL = contentOjb.optString("SrcUrl");
                                                // Replaces the previous marketing-slot ad. If the
                                                // response lacks this group, the old value stays.
                                                HomeCacheBean.getInstance().saleAdFromResponse = adURLModel;
                                            }
                                        }
                                    } else if ("2".equals(bizType)
                                            && "1".equals(pageCode)) {//闪广
// 闪广使用loadSplashAdImage方法
                                        JSONArray adContent = object
                                                .optJSONArray("ADContentList");
                                        if (adContent != null && adContent.length() > 0) {
                                            // Each splash group uses its first item only. The AID
                                            // is kept as the id for trace logs.
                                            JSONObject contentOjb = adContent.getJSONObject(0);
                                            if (contentOjb != null) {
                                                adURLModel = new AdURLModel();
                                                adURLModel.actionURL = contentOjb.optString("LinkUrl");
                                                adURLModel.imageURL = contentOjb.optString("SrcUrl");
                                                adURLModel.srcMD5 = contentOjb.optString("SrcMd5");
                                                adURLModel.idForUBT = contentOjb.optString("AID");
                                                // Starts the asynchronous image load. The model is
                                                // persisted later, from the loader's completion
                                                // callback.
                                                loadSplashAdImage(adURLModel);
                                            }
                                        }
                                    }
                                }

                                // Replaced wholesale, so a response with ads but no 0/1 group
                                // leaves an empty list.
                                HomeCacheBean.getInstance().adListFromResponse = adURLModelList;
                                if (handler != null) {
                                    // Sent only after both cache fields are assigned, so the
                                    // receiver sees the new values.
                                    handler.sendEmptyMessage(22);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Overwrites the previous file. Locking on the instance keeps this write apart from
     * getLocalSplashAd's read.
     */
    private void saveLocalSplashAd(AdURLModel adURLModel) {// 更新本地闪屏广告
        if (adURLModel != null) {
            synchronized (this) {
                serialize(adURLModel, SPLASH_AD_LOCAL);
            }
        }
    }

    /***
     * 加载闪屏广告，保存至本地
     */
    public void loadSplashAdImage(final AdURLModel adURLModel) {
        // Nothing is posted when the model or its image URL is missing.
        if (adURLModel == null || StringUtil.emptyOrNull(adURLModel.imageURL)) {
            return;
        }

        mHandler.post(new Runnable() {
            public void run() {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Disc caching must stay on, because the completion callback hashes the disc-cache
                // file. Memory caching is off.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                // Null after the first completed load, so repeat calls skip the download entirely.
                if (mImageView != null) {
                    imageLoader.displayImage(adURLModel.imageURL, mImageView, options,
                            new ImageLoadingListener() {

                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // 加载完成＝图片已经下载到本地、读取至内存，接下来要做的事情：计算本地图片文件的MD5，并与服务器MD5比对。

                                    File imageFile = ImageLoader.getInstance().getDiscCache()
                                            .get(adURLModel.imageURL);
                                    // If the disc cache has no file for the URL, no check or
                                    // logging is done. The ad is then saved only when the check is
                                    // switched off.
                                    if (imageFile != null && imageFile.exists()) {
                                        // A null hash, from an unreadable file, fails the equality
                                        // test below and takes the failure branch.
                                        String localMD5 = getFileMD5(imageFile);
                                        HashMap<String, String> logMap = new HashMap<String, String>();
                                        // An empty server hash skips the comparison: the ad is
                                        // traced as "empty" and saved.
                                        if (StringUtil.emptyOrNull(adURLModel.srcMD5)) {
//                                            闪屏图标签(srcMD5)为空，不做md5判断
                                            logMap.put("AID", adURLModel.idForUBT);
                                            CtripActionLogUtil.logTrace("o_md5_check_empty", logMap);
                                            if (mApplyMd5Check) {
                                                saveLocalSplashAd(adURLModel);
                                            }
                                        }else if (!StringUtil.emptyOrNull(localMD5) && localMD5.equals(adURLModel.srcMD5)) {//MD5校验成功
//                                            刷log，保存
                                            logMap.put("AID", adURLModel.idForUBT);
                                            // Example: a local "9e107d9d372bb6826bd81d3542a419d6"
                                            // equal to SrcMd5 logs success and persists the model.
                                            CtripActionLogUtil.logTrace("o_md5_check_success", logMap);
                                            if (mApplyMd5Check) {
                                                saveLocalSplashAd(adURLModel);
                                            }
                                        } else {//MD5校验失败
//                                          刷log，删除
                                            logMap.put("AID", adURLModel.idForUBT);
                                            logMap.put("imageurl", adURLModel.imageURL);
                                            logMap.put("clientMD5", localMD5);
                                            logMap.put("serverMD5", adURLModel.srcMD5);
                                            // The failure trace carries both hashes and the URL,
                                            // so a mismatch can be matched to its image.
                                            CtripActionLogUtil.logTrace("o_md5_check_fail", logMap);

                                            if (mApplyMd5Check) {
                                                // Removes the cached image. The model is not saved,
                                                // so the previously stored splash ad stays in place.
                                                imageFile.delete();
                                            }
                                        }
                                    }
                                    // With checking off, the ad is saved even when the file lookup
                                    // found nothing; trace logging above still happens.
                                    if (!mApplyMd5Check) {
                                        saveLocalSplashAd(adURLModel); // 不做md5校验时直接保存
                                    }
                                    // Cleared after any completed load, whether the check passed,
                                    // failed or was skipped.
                                    mImageView = null;

                                }

                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
            }
        });
    }


    /**
     * 获取本地闪屏广告缓存
     */
    public AdURLModel getLocalSplashAd() {
        synchronized (this) {
            // Returns null when no file exists yet, when reading fails, or when an outdated class
            // layout caused the file to be deleted.
            return (AdURLModel) deSerialize(SPLASH_AD_LOCAL);
        }
    }

    /**
     * Writes one object over the file with Java serialization. It returns true only when writing
     * and flushing finish, and a failed close does not change the result.
     */
    private boolean serialize(Serializable obj, String fileName) {
        boolean isSuccess = false;
        ObjectOutput oos = null;
        try {
            // write object
            oos = new ObjectOutputStream(new FileOutputStream(fileName));
            oos.writeObject(obj);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Reads back one object written by serialize. Any exception yields null, and an
     * InvalidClassException also deletes the file.
     */
    private Serializable deSerialize(String fileName) {
        Serializable obj = null;
        ObjectInput ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            ois = new ObjectInputStream(fis);
            // The cast can fail only if the file holds a non-Serializable type; that exception is
            // caught like the others.
            obj = (Serializable) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
            // 类结构变化导致的旧缓存无法读取，删除缓存文件
            if (e instanceof InvalidClassException) {
                new File(fileName).delete();
            }

            // The finally block still runs after this return, so streams are closed on failure
            // too.
            return null;
        } finally {
            // Closing the object stream also closes the file stream under it.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }


    /**
     * Returns the file's MD5 as lowercase hex, or null for a non-file or on any read or digest
     * error. Used by the splash check to compare with the server's SrcMd5.
     */
    static String getFileMD5(File localfile) {
        BigInteger bi = null;

        if (!localfile.isFile()) {
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(localfile);
            try {
                // Reads in 1024-byte chunks and updates the digest with only the bytes actually
                // read, so a short last chunk is hashed correctly.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Sign 1 keeps the value positive, and the result is padded with leading zeros to
            // 32 hex characters.
            bi = new BigInteger(1, digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null here makes the caller's comparison fail, unless the server hash is empty.
        return bi != null ? String.format("%032x", bi) : null;
    }
}
