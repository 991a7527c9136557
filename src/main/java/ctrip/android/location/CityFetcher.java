/*
 * Looks up city details for a located address. The address fields go into a JSON body, which a
 * background thread POSTs to the city service URL. The response text goes to a main-looper
 * Handler, which parses it with CTCtripCity.create and passes the city, or null on failure, to the
 * callback. The callback field is read only when the message is handled, so setCallback must run
 * before the result arrives or the result is dropped.
 */
package ctrip.android.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 地址定位成功后异步获取city以及相关信息
 */
class CityFetcher {
  /**
   * Receives the parsed city on the main thread; the argument is null when the request failed.
   */
  interface CityCallback {
    void onCityResult(CTCtripCity city);
  }

  private CTGeoAddress address;
  /**
   * Bound to the main looper, so handleMessage and the callback run on the UI thread, whichever
   * thread built this object or sent the message.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        case 0:// 返回callback
          String result = (String)msg.obj;
          // A null result means the request failed, so the callback gets null
          // instead of a city.
          if (null == result) {
            if (null != callback) {
              callback.onCityResult(null);
            }

          } else {
            // An empty response body still reaches here as an empty string, not null.
            CTCtripCity city = CTCtripCity.create(result);
            if (null != callback) {
              callback.onCityResult(city);
            }
          }
          break;
      }
    }
  };
  private CityCallback callback;

  public CityFetcher(CTGeoAddress address) {
    this.address = address;
  }

  public void setCallback(CityCallback callback) {
    this.callback = callback;
  }

  private JSONObject buildRequestJson() {
    JSONObject object = new JSONObject();
    try {
      // With no address the body is the empty JSON object {}, and it is sent as is.
      if (address != null) {
        object.put("Longitude", address.coordinate.longitude);
        object.put("Latitude", address.coordinate.latitude);
        object.put("Language", "CN");
        object.put("CountryName", address.country);
        object.put("ProvinceName", address.province);
        object.put("L1CityName", address.city);
        object.put("L2CityName", address.district);
        object.put("TownName", "");
        object.put("head", CTLocationUtil.getHeadJsonString());
      }
    }
    catch (Exception ex) {
      // put with a double throws for a NaN or infinite coordinate; the partly filled object is
      // still returned and sent.
      ex.printStackTrace();
    }
    return object;
  }

  public void fetchCityAsync() {
    // Each call starts a new thread and posts its own message, so repeated calls produce one
    // callback each.
    new Thread() {
      public void run() {
        String result = sendPostRequest();
        LocationLogger.log("asyncRequest result:" + result);
        Message message = new Message();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
      }
    }.start();
  }

  /**
   * 向指定 URL 发送POST方法的请求
   *
   * @return 所代表远程资源的响应结果
   */
  private String sendPostRequest() {
    OutputStream out = null;
    BufferedReader in = null;
    // Stays null if an exception is thrown at any point. A failure mid-read discards the partial
    // text.
    String result = null;
    try {
      String data = buildRequestJson().toString();

            String requestUrl = CTLocationUtil.getCtripCityRequestUrl();
      LocationLogger.log("syncRequest url:" + requestUrl);
      URL realUrl = new URL(requestUrl);
      // 打开和URL之间的连接
      URLConnection conn = realUrl.openConnection();
      // 20000 ms, which is a 20 second limit on connecting and the same limit on each read.
      conn.setConnectTimeout(20000);
      conn.setReadTimeout(20000);
      conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
      conn.setRequestProperty("accept", "*/*");
      conn.setRequestProperty("request_version", "Android_CTSDKVer_" + CTLocationUtil.getSdkVersion());
      conn.setRequestProperty("connection", "Keep-Alive");
      conn.setDoOutput(true);
      conn.setDoInput(true);
      out = conn.getOutputStream();
      // The body is written and flushed before getInputStream, which completes the request and
      // waits for the response.
      out.write(data.getBytes("utf-8"));
      out.flush();

      // 定义BufferedReader输入流来读取URL的响应
      in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      // Lines are joined with their line breaks dropped, so a body of "a" then "b" becomes "ab".
      result = "";
      String line;
      while ((line = in.readLine()) != null) {
        result += line;
      }
    } catch (Exception e) {
      //异常发生时，对方服务器可能已经收到信息，需要注意
      result = null;
      LocationLogger.log("发送 POST 请求出现异常！" + e);
      e.printStackTrace();
    } finally{
      // Closes both streams whether or not the request succeeded.
      try {
        if (out != null) {
          out.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }

    }
    return result;
  }
}
