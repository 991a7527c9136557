/*
 * Sends the captcha request on the AsyncTask background thread and turns the client's asynchronous
 * callback into a blocking wait on a latch. It then shows the decoded bitmap on the UI thread. The
 * captcha ID from the same response goes into a volatile field, so the getter can read it from
 * another thread once the task has finished. A failure, a timeout or an undecodable image leaves
 * the result null and the ImageView unchanged.
 */
package ctrip.sender.commonality.httpsender.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 取验证码图片 (参数为超时毫秒), 取到后显示在 ImageView 上; 验证码 ID 供 CommitIdentifyManager 提交.
 */
public class IdentifyImgTaskManager extends AsyncTask<Integer, Void, Bitmap> {
    private final ImageView imageView;
    /**
     * Volatile because it is written inside the HTTP callback and read elsewhere. It stays empty
     * until a response is parsed.
     */
    private volatile String captchaID = "";

    public IdentifyImgTaskManager(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getCaptchaID() {
        return captchaID;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // With no argument the timeout is 1000 milliseconds. The first argument must not be null,
        // because it is unboxed.
        int timeout = params.length > 0 ? params[0] : 1000;
        // One-slot array, so the anonymous callback can set the value this method returns.
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch latch = new CountDownLatch(1);
        JSONObject json = new JSONObject();
        try {
            json.put("head", CtripHTTPClient.buildRequestHead(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://ws.seccenter.infosec.corp.example/captcha/ws/getcaptcha";
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, json.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Releases the latch on failure as well, so the wait ends at once instead of
                // running to its limit.
                latch.countDown();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(new String(response.body().bytes(), "utf-8"));
                    // Stored before decoding, so the ID is kept even if the image fails to decode.
                    captchaID = res.optString("captchaId");
                    byte[] image = Base64.decode(res.optString("image"), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which gives a
                    // null result without an exception.
                    result[0] = BitmapFactory.decodeByteArray(image, 0, image.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted down after the try, so a parse or decode error still releases the wait.
                latch.countDown();
            }
        }, timeout);
        try {
            // Waits the request timeout plus 500 ms, for example 1500 ms with the default. If the
            // callback has not arrived by then, the result is still null.
            latch.await(timeout + 500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap means no image was obtained, so the view keeps what it showed before.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
