/*
 * Fetches a basic app configuration from a server at most once every 24 hours and caches the raw
 * response and its time in default SharedPreferences. Within that window, callers get a model
 * parsed from the stored text. parserRespone turns the text into AppBasicConfigModel, currently
 * carrying only updateAppLocation, and optionally reports a result code to the callback. A stored
 * response is kept only when the HTTP call succeeded and its Result field is 0.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripAppBasicConfigManager 
{
	/**
	 * Lazy singleton with no locking; the constructor also assigns this field.
	 */
	private static CtripAppBasicConfigManager instance;
	private static final String KLASTAPPBASICCONFIGTIME = "KLASTAPPBASICCONFIGTIME";
	private static final String KLASTAPPBASICCONFIGSTR = "KLASTAPPBASICCONFIGSTR";
	
	private CtripAppBasicConfigManager()
	{
		instance = this;
	}
	
	public static CtripAppBasicConfigManager getInstance()
	{
		LogUtil.d("CtripAppBasicConfigManager getInstance");
		if(instance == null)
			instance = new CtripAppBasicConfigManager();
		return instance;
	}
	
	/**
	 * The callback gets result 0 and the stored model when the window has not expired; otherwise
	 * it gets the server's Result code, or 1 on failure.
	 */
	public void sendGetAppBasicConfigs(final AppBasicConfigCallBack callBack)
	{
		// After one stored success, the cached path is taken; with nothing stored, the timestamp
		// reads 0 and a request is always sent.
		if(!isNeedSendeService())
		{
			if(callBack != null)
				callBack.appConfigCallback(0, getLastAppConfigModel());
			
			return;
		}
		
		String url = "http://m.travel.example/restapi/soa2/10606/GetBasicConfInfo.json";
		JSONObject requestJson = new JSONObject();
		try 
		{
			requestJson.put("head", CtripHTTPClient.buildRequestHead(null));
			requestJson.put("Platform", 1);
			requestJson.put("ClientVersion", BusinessCommonParameter.VERSION);
			requestJson.put("VersionCode", BusinessCommonParameter.APP_GRAY_RELEASE_NUM);
			requestJson.put("SourceID", BusinessCommonParameter.SOURCEID);
			requestJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
			requestJson.put("ReservedField1", "");
			requestJson.put("ReservedField2", "");
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
			// Reports failure but does not return, so the post below still runs with whatever
			// fields were added.
			if(callBack != null)
				callBack.appConfigCallback(1, null);
		}
		CtripHTTPClient.getNewClient().asyncPost(
				url,
				requestJson.toString(),
				new CtripHTTPCallback() 
				{
					@Override
					public void onResponse(Response response) throws IOException 
					{
						ResponseBody responseBody = response.body();
						String respStr = new String(responseBody.bytes(), "utf-8");
						// The first parse only checks validity and has no callback; only a body
						// with Result 0 from a successful HTTP reply replaces the stored text and
						// timestamp.
						if(response.isSuccessful() && parserRespone(respStr, null) != null)
						{
							saveLastReponseStr(respStr);
							saveLastReponseTimeStamp(System.currentTimeMillis());
						}
						// A second parse notifies the callback for every received body, including
						// error bodies, which yield their Result code and a null model.
						parserRespone(respStr, callBack);
					}
		
					@Override
					public void onFailure(Request request, IOException e) 
					{
						// A transport failure touches no stored state, so the next call will try
						// again.
						if(callBack != null)
							callBack.appConfigCallback(1, null);
					}
		});
	}	
	
	/**
	 * Returns a model only when Result is 0; for example, {"Result":0} yields updateAppLocation
	 * true, because the flag defaults to true when absent.
	 */
	private AppBasicConfigModel parserRespone(String rspStr, AppBasicConfigCallBack callBack)
	{
		AppBasicConfigModel __appBasicConfigModel = null;
		// Stays 1 when the text is not valid JSON or lacks Result, so the callback sees failure
		// and a null model.
		int result = 1;
		try 
        {
            LogUtil.d("parserRespone repStr: "+rspStr);
            JSONObject __responseJson = new JSONObject(rspStr);
            
            result = __responseJson.optInt("Result", 1);
            if(result == 0)
            {
            	__appBasicConfigModel = new AppBasicConfigModel();
            	__appBasicConfigModel.updateAppLocation = __responseJson.optBoolean("UpdateAppLocation", true);
            }
            
        } 
	     catch (Exception e) 
	     {
	    	 //error
	    	 e.printStackTrace();
	     }
		if(callBack != null)
			callBack.appConfigCallback(result, __appBasicConfigModel);
		
		return __appBasicConfigModel;
	}
	
	public AppBasicConfigModel getLastAppConfigModel()
	{
		// With nothing stored, the empty default fails to parse and null is returned.
		SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
		//model
		String respStr = mainPreferences.getString(KLASTAPPBASICCONFIGSTR, "");
		//返回
		return parserRespone(respStr, null);
	}
	
	private void saveLastReponseStr(String respStr)
	{
		SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
		
		//设置字符串
		SharedPreferences.Editor mainEditor = mainPreferences.edit();
		mainEditor.putString(KLASTAPPBASICCONFIGSTR, respStr);
		// commit writes synchronously so that the text is stored before the timestamp that makes
		// it current.
		mainEditor.commit();
	}
	private void saveLastReponseTimeStamp(Long timeStamp)
	{
		SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
		
		//上次发送时间戳
		SharedPreferences.Editor editor = mainPreferences.edit();
		editor.putLong(KLASTAPPBASICCONFIGTIME, timeStamp);
		editor.commit();
	}
	
	private boolean isNeedSendeService()
	{
		SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
		//上次发送时间戳
		Long lastSendTime = mainPreferences.getLong(KLASTAPPBASICCONFIGTIME, 0L);
		// The window is 86,400,000 ms; a fetch stored 23 hours ago gives a difference of
		// 82,800,000, so no request is sent, and exactly 24 hours still counts as fresh.
		if(System.currentTimeMillis() - lastSendTime <= 24 * 60 *60 * 1000l)
			return false;
		else
			return true;
	}

	public interface AppBasicConfigCallBack
	{
		public void appConfigCallback(int result, AppBasicConfigModel basicConfig);
	}

	/**
	 * A non-static inner class, so instances are only created through a manager instance, as
	 * parserRespone does.
	 */
	public class AppBasicConfigModel
	{
		public boolean updateAppLocation = true;
	}
}
