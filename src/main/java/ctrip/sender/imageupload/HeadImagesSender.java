/*
 * Uploads the first image in a path list as a multipart form and, when the reply reports success,
 * replaces the session user's icon list with the returned size variants. sendHeadImages checks
 * that the list is non-empty, reads the whole file into memory, and builds the form from the auth
 * token, a channel field and the image, using a random boundary. It then posts asynchronously with
 * a timeout. Success and failure are both reported through the callback kept in a field of this
 * singleton.
 */
package ctrip.sender.imageupload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.basicModel.BasicItemSettingModel;
import ctrip.business.cache.SessionCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像图片
 *
 */
public class HeadImagesSender extends Sender {

    /**
     * Alphabet of 64 letters, digits, hyphen and underscore from which boundary characters are
     * drawn.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Holds the callback from the latest accepted sendHeadImages call; the asynchronous response
     * and sendFailedCallBack read this field, so a newer call changes which callback an earlier
     * pending upload reports to.
     */
    private ImageUploadCallBack mImageUploadCallBack = null;

    private HeadImagesSender() {
    }

    public static final HeadImagesSender getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder-class idiom: the instance is created once, on the first getInstance call, by class
     * initialisation.
     */
    private static class SingletonHolder {
        private static final HeadImagesSender instance = new HeadImagesSender();
    }

    /**
     * Builds a random boundary so that part separators are unlikely to appear inside the image
     * bytes.
     */
    protected String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buffer.toString();
    }

    /**
     * 用于上传头像图片
     *
     * @param pathList         filepath
     * @param imageUploadCallBack 上传成功失败返回结果
     * @return SenderResultModel
     */
    public SenderResultModel sendHeadImages(final ArrayList<String> pathList, ImageUploadCallBack imageUploadCallBack) {
        LogUtil.d("start sendHeadImages");
        SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
            @Override
            public boolean checkValue(String token, StringBuilder errorInfo) {
                // An empty list fails the check; a null list would throw here.
                return pathList.size() > 0;
            }
        }, "sendHeadImages");
        if (senderResultModel.isCanSender()) {
            // Stored only after the check passes, so a rejected call leaves any earlier callback
            // in place.
            mImageUploadCallBack = imageUploadCallBack;

            HttpUploadController httpUploadController = new HttpUploadController();
            String authToken = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
            // Logs only whether a token exists, never its value.
            LogUtil.d("auth token present:" + (authToken != null && authToken.length() > 0));

            CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();


            MultipartBuilder multipartBuilder = new MultipartBuilder(generateBoundary());
            multipartBuilder.type(MultipartBuilder.FORM);
            httpClient.addFormDataPart(multipartBuilder, "AuthToken", authToken);
            httpClient.addFormDataPart(multipartBuilder, "ChannelType", "APP");

            // Only the first path is uploaded; any further entries are ignored.
            File file = new File(pathList.get(0));

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int c;
                // Reads one byte at a time until read returns -1 at end of file, so the whole
                // image is held in memory.
                while ((c = inputStream.read()) != -1) {
                    byteArrayOutputStream.write(c);
                }

                // The part is always labelled image/jpeg and uses the full path as its file name.
                httpClient.addFormDataPart(multipartBuilder, "Image", pathList.get(0), RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()));
                String url = "https://my.example/Customer-MainAPP-UploadImage/UploadImage.ashx";
                // Returns without waiting, with a 30,000 ms timeout; the outcome arrives later
                // through the callback below.
                httpClient.asyncMultiPost(url, multipartBuilder, new CtripHTTPCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        String respStr = new String(responseBody.bytes(), "utf-8");
                        LogUtil.d("respStr: " + respStr);
                        try {
                            JSONObject jsonObject = new JSONObject(respStr);
                            // optInt yields 0 when Result is absent or not numeric, so such a
                            // reply counts as success.
                            int result = jsonObject.optInt("Result");
                            if (result == 0) {
                                // Icons are saved before doSuccess, so the session is already
                                // updated when the caller is told; a missing URL key throws
                                // JSONException and is reported as a failure instead.
                                saveImageUrls(jsonObject);
                                if (null != mImageUploadCallBack) {
                                    mImageUploadCallBack.doSuccess();
                                }
                            } else {
                                sendFailedCallBack();
                            }
                        } catch (JSONException e) {
                            LogUtil.e(HeadImagesSender.class.getName(), e);
                            sendFailedCallBack();
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        sendFailedCallBack();
                    }
                }, 30 * 1000);

            } catch (FileNotFoundException fileNotFoundException) {
                LogUtil.e(HeadImagesSender.class.getName(), fileNotFoundException);
                sendFailedCallBack();
            } catch (IOException ioException) {
                LogUtil.e(HeadImagesSender.class.getName(), ioException);
                sendFailedCallBack();
            } finally {
                // The stream is closed whether or not reading succeeded; a close error notifies
                // the passed-in callback directly rather than the field.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtil.e(HeadImagesSender.class.getName(), e);
                        imageUploadCallBack.doFail();
                    }
                }
            }
        }

        return senderResultModel;
    }

    /**
     * 发送失败的回调
     */
    private void sendFailedCallBack() {
        if (null != mImageUploadCallBack) {
            mImageUploadCallBack.doFail();
        }
    }

    /**
     * Replaces the session user's icon list with four entries, in the order of the 180, 100, 50
     * and 30 keys; if the list is null, nothing is saved but the caller still reports success.
     */
    private void saveImageUrls(JSONObject jsonObject) throws JSONException {
        ArrayList<BasicItemSettingModel> userIconList = SessionCache.getInstance().getUserInfoViewModel().userIconList;
        if (null != userIconList) {
            userIconList.clear();
            // getString throws if a key is missing, which leaves the cleared list holding only the
            // entries added so far.
            String url = jsonObject.getString("ImageURL_180_180");
            BasicItemSettingModel mIconModel = new BasicItemSettingModel();
            mIconModel.itemValue = url;
            mIconModel.itemType = 4;// 180 类型
            userIconList.add(mIconModel);
            LogUtil.d("ImageURL_180_180 url is:" + url);

            url = jsonObject.getString("ImageURL_100_100");
            mIconModel = new BasicItemSettingModel();
            mIconModel.itemValue = url;
            mIconModel.itemType = 3;// 100 类型
            userIconList.add(mIconModel);
            LogUtil.d("ImageURL_100_100 url is:" + url);

            url = jsonObject.getString("ImageURL_50_50");
            mIconModel = new BasicItemSettingModel();
            mIconModel.itemValue = url;
            mIconModel.itemType = 2;// 50 类型
            userIconList.add(mIconModel);
            LogUtil.d("ImageURL_50_50 url is:" + url);

            url = jsonObject.getString("ImageURL_30_30");
            mIconModel = new BasicItemSettingModel();
            mIconModel.itemValue = url;
            mIconModel.itemType = 1;// 30 类型
            userIconList.add(mIconModel);
            LogUtil.d("ImageURL_30_30 url is:" + url);
        }
    }
}
