/*
 * Holds the content of one share and prepares it for a channel before CTShare dispatches it.
 * formatWithShareType appends the webpage URL to the message for text-based channels. For image
 * channels it resolves the image to a local PNG path: a supplied bitmap is saved to a new file,
 * and an image URL either reuses a cached file named by its MD5 or is downloaded with Universal
 * Image Loader. Each path ends by posting a status code to the handler set by CTShare, so
 * setHandler must be called first.
 */
package ctrip.business.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.util.CTUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CTShareModel {
    private String title;
    private String message;
    private String webpageUrl;
    private String imageUrl;
    /**
     * When set, this takes precedence over imageUrl in formatLocalUrlWithImageUrl.
     */
    private Bitmap bitMap;
    private Handler handler;
    /**
     * Filled with the default nine channels by either constructor.
     */
    private List<CTShareType> channelTypes;
    /**
     * CTShare copies this into WXBaseEntryActivity for WeChat shares; it stays true unless the
     * caller turns it off.
     */
    private boolean showResultToast = true;

    /**
     * Bitmap constructor; imageUrl stays null until a saved file path is set.
     */
    public CTShareModel(String title, String message, String webpageUrl, Bitmap bitmap) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        bitMap = bitmap;
        channelTypes = initDefaultChannelTypes();
    }

    /**
     * URL constructor; bitMap stays null, so the cache or download path is used.
     */
    public CTShareModel(String title, String message, String webpageUrl, String imageUrl) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
        channelTypes = initDefaultChannelTypes();
    }

    @Override
    public String toString() {
        return "CTShareModel" + " title:" + title + " message:" + message + " webpageUrl:" + webpageUrl + " imageUrl:" + imageUrl + " bitmap:" + bitMap;
    }

    /**
     * Returns a new mutable list on each call, holding these nine channels and leaving out None,
     * Cancel and CancelTotal.
     */
    public static List<CTShareType> initDefaultChannelTypes() {
        List<CTShareType> tpyeList = new ArrayList<CTShareType>();
        tpyeList.add(CTShareType.CTShareTypeWeixinFriend);
        tpyeList.add(CTShareType.CTShareTypeWeixinCircle);
        tpyeList.add(CTShareType.CTShareTypeSinaWeibo);
        tpyeList.add(CTShareType.CTShareTypeQQ);
        tpyeList.add(CTShareType.CTShareTypeQQZone);
        tpyeList.add(CTShareType.CTShareTypeSMS);
        tpyeList.add(CTShareType.CTShareTypeEmail);
        tpyeList.add(CTShareType.CTShareTypeCopy);
        tpyeList.add(CTShareType.CTShareTypeOSMore);
        return tpyeList;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    public boolean isShowResultToast() {
        return showResultToast;
    }

    /**
     * Changes message in place, so calling this twice appends the URL twice. A message "See " with
     * URL "x" becomes "See x", with no separator added. Sina Weibo appears in both switches and
     * gets both the URL and the image.
     */
    public void formatWithShareType(Context context, CTShareType type) {
        switch (type) {
            case CTShareTypeSinaWeibo:
            case CTShareTypeSMS:
            case CTShareTypeCopy:
            case CTShareTypeOSMore:
            case CTShareTypeEmail:
                if (!CTUtil.emptyOrNull(webpageUrl)) {
                    message = message + webpageUrl;
                }
                break;
            default:
                break;
        }

        switch (type) {
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeixinCircle:
            case CTShareTypeWeixinFriend:
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                formatLocalUrlWithImageUrl(context, type);
                break;

            default:
                // Channels without an image report DOWNLOAD_NOT right away, and the share is
                // dispatched when the handler processes that message.
                sendResult(CTShare.DOWNLOAD_NOT);
                break;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    public void formatLocalUrlWithImageUrl(Context context, CTShareType type) {
        // Root share directory from CTUtil; both new bitmap files and cached downloads are placed
        // under it.
        String path = CTUtil.getShareRootPath(null);
        if (bitMap != null) {
            // WeChat takes the bitmap itself, so nothing is written to disk.
            if (type == CTShareType.CTShareTypeWeixinFriend
                    || type == CTShareType.CTShareTypeWeixinCircle) {
                // 如果分享的是bitmap且分享类型是微信好友或微信朋友圈则不需要做任何处理
                sendResult(CTShare.DOWNLOAD_NOT);
                return;
            }
            // 如果分享的是bitmap则先保存bitmap到本地，然后把saveurl传入
            File file = new File(path);
            // The directory goes through CTUtil.trimShareFile before a fresh file name is
            // generated in it, so each bitmap share writes a new file.
            CTUtil.trimShareFile(file);
            String saveUrl = CTUtil.generatorFileName(file);
            saveBitmap(saveUrl, bitMap);
            // imageUrl is replaced only if the file was actually written; otherwise it keeps its
            // previous value.
            if (new File(saveUrl).exists()) {
                setImageUrl(saveUrl);
            }
            sendResult(CTShare.DOWNLOAD_NOT);
        } else {
            if (CTUtil.emptyOrNull(imageUrl)) {
                sendResult(CTShare.DOWNLOAD_NOT);
            } else {
                // The cache name is the MD5 of the URL plus .png, so the same URL maps to the same
                // file and later shares skip the download.
                final String saveUrl = path + CTUtil.md5(imageUrl) + ".png";
                File file = new File(saveUrl);
                if (!file.exists()) {
                    // Shown when loading starts and dismissed on failure, completion or
                    // cancellation.
                    final ProgressDialog progressDialog = new ProgressDialog(
                            context, R.style.CtripProgressDialog);

                    // 初始化imageLoader
                    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                            context);
                    ImageLoader.getInstance().init(config.build());

                    ImageLoader.getInstance().loadImage(imageUrl,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0,
                                                             View arg1) {
                                    progressDialog.setMessage("加载中...");
                                    progressDialog.show();
                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {
                                    // Clears the URL so the share goes ahead without an image;
                                    // CTShare treats DOWNLOAD_FAIL the same as success.
                                    setImageUrl(null);
                                    sendResult(CTShare.DOWNLOAD_FAIL);
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    // A null bitmap still reports DOWNLOAD_SUCCESS and leaves
                                    // imageUrl as the remote URL.
                                    if (arg2 != null) {
                                        saveBitmap(saveUrl, arg2);

                                        File file = new File(saveUrl);
                                        if (file.exists()) {
                                            setImageUrl(saveUrl);
                                        }
                                    }
                                    sendResult(CTShare.DOWNLOAD_SUCCESS);
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onLoadingCancelled(String arg0, View arg1) {
                                    // Cancellation posts no result, so the handler never
                                    // dispatches this share.
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    setImageUrl(saveUrl);
                    sendResult(CTShare.DOWNLOAD_NOT);
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG; the quality of 100 has no effect on the lossless PNG format. If
     * the stream cannot be opened it returns without writing, and other errors are only printed,
     * so callers check that the file exists.
     */
    private void saveBitmap(String saveUrl, Bitmap bitmap) {
        File file = new File(saveUrl);// 写入文件
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Posts the status code in arg1 to the handler's thread; setHandler must have been called
     * first.
     */
    private void sendResult(int result) {
        Message msg = handler.obtainMessage();
        msg.arg1 = result;
        msg.sendToTarget();
    }
}
