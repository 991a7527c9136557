/*
 * Fetches A/B experiment assignments once per process, keeps them in ApplicationCache, and serves
 * lookups by experiment code. The flow starts with sendGetABTestModels, which posts the client ID
 * and parses the Result array into CtripABTestResultModel objects. It then stores six home-page
 * variants in a private SharedPreferences file and broadcasts ABTEST_REQ_FINISH.
 * getABTestResultModelByExpCode reads the cached list, and the first time each code is looked up
 * it logs one o_abtest_expresult trace. Until a fetch has filled the cache, every lookup returns
 * null.
 */
package ctrip.sender.commonality.httpsender.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripABTestingManager 
{
	/**
	 * The SharedPreferences file name under which the home variants are written.
	 */
	public String mHomeABResult = "HomeABResult";
	/**
	 * These six strings are the preference keys, one per experiment saved in
	 * saveTestResultForHomeRecommend.
	 */
	public String mSaleHotelABTest = "saleHotelABTest";
	public String mSaleABTest = "saleABTest";
	public String mHomeBannerABTest = "homeBannerABTest";
	public String mHomeInnABTest = "homeInnABTest";
	public String mHomeWenABTest = "homeWenABTest";
	public String mHomeTicABTest = "homeTicABTest";
	
	private static CtripABTestingManager __abTestingManager = null;
	/**
	 * Process-wide set of experiment codes already traced, created lazily under the class lock.
	 */
	private static Set ubtCached = null;
	/**
	 * Only reset when the singleton is first built, so the fetch is tried at most once per
	 * process, even if it fails.
	 */
	private static boolean isSended = false;
	public static CtripABTestingManager getInstance()
	{
		// Double-checked creation; the class lock guards the instance and the reset of isSended.
		if(__abTestingManager == null)
		{
			synchronized (CtripABTestingManager.class)
			{
				if(__abTestingManager == null)
				{
					__abTestingManager = new CtripABTestingManager();
					isSended = false;
				}
			}
		}
		return __abTestingManager;
	}
	
	/**
	 * 
	 * send req for ab test models
	 * @return void
	 */
	public void sendGetABTestModels()
	{
		// Skips quietly, with no broadcast, when the client ID is not usable or a fetch was
		// already started; the flag is set before posting, so a failed attempt is not retried.
		if(!isValidRequest()
				|| isSended)
			return;
		isSended = true;
		
		String url = "http://m.travel.example/restapi/soa2/10290/abtest.json";
		JSONObject requestJson = new JSONObject();
		try 
		{
			requestJson.put("head", CtripHTTPClient.buildRequestHead(null));
			// An empty ExpCodes value is sent as the request's experiment filter.
			requestJson.put("ExpCodes", "");
			requestJson.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		// Every path that reaches the server, whether success, parse error or network failure,
		// ends in the finish broadcast.
		CtripHTTPClient.getNewClient().asyncPost(
				url,
				requestJson.toString(),
				new CtripHTTPCallback() 
				{
					@Override
					public void onResponse(Response response) throws IOException {
						ResponseBody responseBody = response.body();
						String respStr = new String(responseBody.bytes(), "utf-8");
						LogUtil.d("sendGetABTestModels + respStr = " + respStr);
						
						try 
						{
							// Result is read as text and parsed back into an array; if Result is
							// missing, its empty text fails to parse and control jumps to the
							// catch below.
							JSONObject jsonObject = new JSONObject(respStr);
							ArrayList<CtripABTestResultModel> __abTestModels = new ArrayList<CtripABTestResultModel>();
							
							//result
							String result = jsonObject.optString("Result");
							JSONArray resultArray = null;
							if(result instanceof String)
								resultArray = new JSONArray(result);
							else 
								resultArray = (JSONArray)(Object)result;
							
							// An empty array leaves any earlier cached list untouched, but the
							// home variants are still saved below.
							if(resultArray != null &&
									resultArray.length() > 0)
							{
								// Objects are added in response order, and lookups later return
								// the first entry whose code matches.
								for(int i=0;i<resultArray.length();i++)
								{
									JSONObject tInfoJsonObject = resultArray.getJSONObject(i);

									CtripABTestResultModel tInfoModel = new CtripABTestResultModel();
									tInfoModel.expCode = tInfoJsonObject.optString("ExpCode");
									tInfoModel.beginTime = tInfoJsonObject.optString("BeginTime");
									tInfoModel.endTime = tInfoJsonObject.optString("EndTime");
									tInfoModel.expVersion = tInfoJsonObject.optString("ExpVersion");
									tInfoModel.expDefaultVersion = tInfoJsonObject.optString("ExpDefaultVersion");
									tInfoModel.state = tInfoJsonObject.optBoolean("State");
									tInfoModel.attrs = tInfoJsonObject.optJSONObject("Attrs");
									tInfoModel.expResult = tInfoJsonObject.optString("ExpResult");
									
									if(__abTestModels == null)
										__abTestModels = new ArrayList<CtripABTestResultModel>();
									__abTestModels.add(tInfoModel);
								}
								
								//save in memory
								ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.cachedABTestExpModel, __abTestModels);
							}
							
							// Runs only after the cache update, because each lookup it makes reads
							// from that cache.
							saveTestResultForHomeRecommend();
							
							//发出通知
							sendABTestFinishMsg();
						} 
						catch (Exception e) {
							// On a parse failure the home variants are not saved, but listeners
							// are still told the request finished.
							e.printStackTrace();
							sendABTestFinishMsg();
						}
						
					}
		
					// A network failure stores nothing and broadcasts the finish notice.
					@Override
					public void onFailure(Request request, IOException e) {
						//发出通知
						sendABTestFinishMsg();
					}
		});
	}
	
	/**
	 * 
	 * get ab model by its code
	 * @param abExpCode
	 * @param ubtExt
	 * @return CtripABTestResultModel
	 */
	public CtripABTestResultModel getABTestResultModelByExpCode(String abExpCode, Map<String, Object> ubtExt)
	{
		// Returns null for an unusable client ID, an empty or null code, a cache not yet filled,
		// or no match.
		if(!isValidRequest()
				|| StringUtil.emptyOrNull(abExpCode))
			return null;
		
		// Unchecked cast of the cached object, which was stored as an ArrayList of result models.
		ArrayList<CtripABTestResultModel> __abTestModels = (ArrayList<CtripABTestResultModel>)ApplicationCache.getInstance().get(ApplicationCache.ApplicationCacheEnum.cachedABTestExpModel);
		//空
		if(__abTestModels == null)
			return null;
		
		CtripABTestResultModel aCtripABTestResultModel = null;
		for(Iterator<CtripABTestResultModel> it = __abTestModels.iterator(); it.hasNext();)
		{
			aCtripABTestResultModel = it.next();
			// A linear scan where the first match wins, so later duplicates of the same code are
			// never returned.
			if(!aCtripABTestResultModel.expCode.equals(abExpCode))
				continue;
			
			//1.缓存统计,只发一次
			boolean tFirstTrace;
			synchronized (CtripABTestingManager.class)
			{
				if(ubtCached == null)
					ubtCached = new HashSet();
				// Set.add returns true only for a code not seen before, so each code is traced
				// once per process, whatever the ubtExt passed on later calls.
				tFirstTrace = ubtCached.add(aCtripABTestResultModel.expCode);
			}
			if(tFirstTrace)
			{
				
				Map<String, Object> extObject = new HashMap<String, Object>();
				// Caller entries are copied first, so the fixed keys below overwrite any caller
				// keys with the same name.
				if(ubtExt != null)
				{
					for (Map.Entry<String, Object> entry : ubtExt.entrySet()) 
					{
						extObject.put(entry.getKey(), entry.getValue());
					}
				}
				//2.发出统计
				extObject.put("ExpCode", aCtripABTestResultModel.expCode);
				extObject.put("ClientCode", BusinessController.getAttribute(CacheKeyEnum.client_id));
				extObject.put("SystemCode", BusinessCommonParameter.SYSTEMCODE);
				extObject.put("ClientVersion", BusinessCommonParameter.VERSION);
				extObject.put("SourceID", BusinessCommonParameter.SOURCEID);
				extObject.put("ExpResult", aCtripABTestResultModel.expResult);
				extObject.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
				LogUtil.logTrace("o_abtest_expresult", extObject);
			}
			
			// The match is returned whether or not a trace was logged.
			return aCtripABTestResultModel;
		}
		
		return null;
	}
	
	/**
	 * 
	 * 发送ab test，结束
	 * @return void
	 */
	private void sendABTestFinishMsg()
	{
		//通知
		String tActionStr = "ABTEST_REQ_FINISH";
		// Sent as an application-wide broadcast carrying only the action string, with no result
		// payload.
		Intent tIntent = new Intent(tActionStr);
		
		Application tCtripBaseApplication = BusinessController.getApplication();
		// With no application available, the notice is dropped.
		if(tCtripBaseApplication != null)
			tCtripBaseApplication.sendBroadcast(tIntent);
	}
	
	/**
	 * 
	 * 是否有效
	 * @return boolean
	 */
	private boolean isValidRequest()
	{
		String tClientID = BusinessController.getAttribute(CacheKeyEnum.client_id);
		// Rejects a client ID that is null, empty or equal to the all-zero value compared here.
		if(StringUtil.emptyOrNull(tClientID)
				|| tClientID.equals("00000000000000000000"))
			return false;
		
		return true;
	}
	
	/**
	 * 
	 * 保存ab test code版本
	 * @return void
	 */
	private void saveTestResultForHomeRecommend()
	{
		// Writes to a private preferences file named by mHomeABResult, separate from the default
		// preferences.
		SharedPreferences tUserSPreferences = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(mHomeABResult,Context.MODE_PRIVATE);
		
		// The same map is reused for all six lookups; re-putting UBTType keeps the same value each
		// time.
		Map<String, Object> extObject = new HashMap<String, Object>();
		extObject.put("UBTType", "Home");
		// Each block stores the experiment's expVersion when the code is found, otherwise "A"; for
		// example, if 150918_ind_HSale is absent from the cache, saleHotelABTest becomes "A".
		CtripABTestResultModel tTestModel = getABTestResultModelByExpCode("150918_ind_HSale", extObject);
		//A,B
		if(tTestModel != null)
		{
			// commit writes synchronously, so six lookups mean six separate disk writes.
			tUserSPreferences.edit().putString(mSaleHotelABTest, tTestModel.expVersion).commit();
		}
		//A
		else
		{
			tUserSPreferences.edit().putString(mSaleHotelABTest, "A").commit();
		}
		
		//save
		extObject.put("UBTType", "Home");
		tTestModel = getABTestResultModelByExpCode("150901_ind_SALE", extObject);
		if(tTestModel != null)
		{
			tUserSPreferences.edit().putString(mSaleABTest, tTestModel.expVersion).commit();
		}
		else
		{
			tUserSPreferences.edit().putString(mSaleABTest, "A").commit();
		}
		
		//save banner
		extObject.put("UBTType", "Home");
		tTestModel = getABTestResultModelByExpCode("151014_ind_ADSDK", extObject);
		if(tTestModel != null)
		{
			tUserSPreferences.edit().putString(mHomeBannerABTest, tTestModel.expVersion).commit();
		}
		else
		{
			tUserSPreferences.edit().putString(mHomeBannerABTest, "A").commit();
		}
		
		//save inn
		extObject.put("UBTType", "Home");
		tTestModel = getABTestResultModelByExpCode("151022_ind_inn", extObject);
		if(tTestModel != null)
		{
			tUserSPreferences.edit().putString(mHomeInnABTest, tTestModel.expVersion).commit();
		}
		else
		{
			tUserSPreferences.edit().putString(mHomeInnABTest, "A").commit();
		}
		
		//save weekend
		extObject.put("UBTType", "Home");
		tTestModel = getABTestResultModelByExpCode("151116_ind_weknd", extObject);
		if(tTestModel != null)
		{
			tUserSPreferences.edit().putString(mHomeWenABTest, tTestModel.expVersion).commit();
		}
		else
		{
			tUserSPreferences.edit().putString(mHomeWenABTest, "A").commit();
		}
		//save
		extObject.put("UBTType", "Home");
		tTestModel = getABTestResultModelByExpCode("151126_ind_spt", extObject);
		if(tTestModel != null)
		{
			tUserSPreferences.edit().putString(mHomeTicABTest, tTestModel.expVersion).commit();
		}
		else
		{
			tUserSPreferences.edit().putString(mHomeTicABTest, "A").commit();
		}
	}
	
	/**
	 * One experiment entry; every field is filled with opt getters, so missing keys give empty
	 * strings, false, or null for attrs.
	 */
	public static class CtripABTestResultModel
	{
		public String expCode = "";
		public String beginTime = "";
		public String endTime = "";
		public String expVersion = "";
		public String expDefaultVersion = "";
		public boolean state = false;
		public JSONObject attrs = null;
		public String expResult = "";
	}
}
