/*
 * Base AsyncTask for server requests whose results are meant for a paired wearable. Here
 * doInBackground, getRequestParam, parseResponse and sendDataToWear only return null or do
 * nothing, so a working task overrides them. The helpers cover the rest: sendPostRequest sends a
 * JSON body, getPostResponseJson turns the reply stream into a JSONObject, getUserId picks the
 * user id, and loadImage fetches a bitmap. sendEmptyData puts a small data item at path "/"
 * through the DataManager that WearableHost holds.
 */
package ctrip.android.view.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.sender.widget.LoginUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WearBaseRequestTask extends AsyncTask<String, Integer, DataMap> {
	protected String mUrl="";
	protected Context mContext;
	/**
	 * Per-task counter for the "uuid" value in sendEmptyData, so each put from the same task
	 * carries a different value: 0, then 1, and so on.
	 */
	int uuidCounter = 0;
	public WearBaseRequestTask(Context context) {
		super();
		this.mContext = context;
	}
	@Override
	protected DataMap doInBackground(String... arg0) {
		return null;
	}
	/**
	 * Sets a 10 s connect timeout and a 30 s read timeout, then writes the JSON body and closes
	 * the writer. The returned connection has its request already sent, so the caller only reads
	 * the reply, for example with getPostResponseJson(conn.getInputStream()).
	 */
	protected HttpURLConnection sendPostRequest(HttpURLConnection conn,String url,JSONObject param) throws IOException {
		URL mURL;
		mURL = new URL(CtripHTTPClient.toServerURL(url));
		conn = (HttpURLConnection) mURL.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setUseCaches(false);
		PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
		printWriter.print(param.toString());
		printWriter.flush();
		printWriter.close();
		return conn;
	}
	
	protected JSONObject getRequestParam(String param) {
		return null;
	}
	
	/**
	 * Uses the device info's "account" when it is non-empty. Otherwise it decodes the cached user
	 * model stored under "OPTION_USERMODEL_CACHE" and takes its userID, and it returns "" when
	 * decoding gives null.
	 */
	protected String getUserId() {
		String result = "";
		JSONObject deviceInfo = DeviceInfoUtil.getDeviceInfo();
		if (!deviceInfo.optString("account").equals("")){
			result = deviceInfo.optString("account");
		}else {
			String userSetting = OtherDBUtil
					.getUserSetting("OPTION_USERMODEL_CACHE");
			UserInfoViewModel userInfo =LoginUtil.DecodeUserModel(userSetting);  
			if (userInfo==null) {
				result = "";
			}else {
				result = userInfo.userID;
			}
		}
		return result;
	}
	
	/**
	 * readLine drops the line breaks, so the lines are joined with nothing between them, which
	 * JSON parsing tolerates. Returns null when reading fails or the text is not a valid JSON
	 * object.
	 */
	protected JSONObject getPostResponseJson(InputStream inputstream) {
		JSONObject data = null;
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuilder builder = new StringBuilder();
			String str = "";
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			inputstream.close();
			data = new JSONObject((new String(builder.toString().getBytes(),
					"UTF-8")));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}

		return data;
	}
	
	protected DataMap parseResponse(JSONObject jsonObject) {
		return null;
	}
	protected void sendDataToWear(DataMap dataMap) {

	}
	/**
	 * Only a 10 s read timeout is set here. The result is null on a bad URL, an I/O error, or when
	 * BitmapFactory cannot decode the stream, and the finally block closes the stream and
	 * disconnects in every case.
	 */
	public Bitmap loadImage(String url) {
		URL aURL;
		Bitmap bm = null;
		HttpURLConnection conn =null;
		InputStream is = null;
		try {
			aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(is != null){
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, such as the main thread. The put runs after delay milliseconds.
	 */
	protected void sendEmptyData(int delay) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
		    public void run() {
		    	PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/");
		    	DataMap config = putDataMapRequest.getDataMap();
		    	config.putString("uuid", ""+uuidCounter++);
		    	PutDataRequest dataRequest = putDataMapRequest.asPutDataRequest();
		    	// getClient reads the static instance that only WearableHost.initialize sets, so
		    	// initialize must have run before this point.
		    	DataManager dataClient = WearableHost.getClient(mContext).getDataManager();
				dataClient.putDataItemAsync(dataRequest, new DataManager.SetDataItemCallback() {

					@Override
					public void onSetDataItemComplete(WearableFuture<DataItem> wearbleFuture) {

						DataItem resultDataItems;
						try {
							// The result is only fetched so that any failure is caught and logged;
							// the returned item itself is not used.
							resultDataItems = wearbleFuture.getResult();
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (WearableException e) {
							e.printStackTrace();
						} catch (Throwable e) {
						}
					}		
				});
		    }
		 }, delay);
	}
}
