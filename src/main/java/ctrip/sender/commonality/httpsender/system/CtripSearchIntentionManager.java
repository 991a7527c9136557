/*
 * Keeps a cached list of search-intention items, each tagged with a business type and a channel,
 * fetched from a remote service and gated by an A/B experiment. The first getInstance call
 * registers a broadcast receiver; on login, logout or A/B-finished broadcasts it refetches with
 * channel ALL when the user is in version B. The fetch parses the reply into item models and
 * stores the list, or null, in the application cache. The query methods and the local updater all
 * read and replace that one cache entry, so nothing is visible until a fetch or an update has
 * stored it. Every public read returns null when the experiment check fails.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.bundle.util.StringUtil;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripSearchIntentionManager {

	/**
	 * getBizTypeString turns these into upper-case names, which must equal the bu values that the
	 * parser upper-cases.
	 */
	public static enum CTBusinessTypeEnum{
		CTBusinessTypeEnum_ALL
		,CTBusinessTypeEnum_HOTEL 
		,CTBusinessTypeEnum_FLIGHT
		,CTBusinessTypeEnum_TRAIN
		,CTBusinessTypeEnum_BUS
		,CTBusinessTypeEnum_PIAO
		,CTBusinessTypeEnum_CRUISE
		,CTBusinessTypeEnum_ACTIVITY
	};
	
	/**
	 * getChannelString turns these into ALL, DOM or INT, matched against each item's upper-cased
	 * channel.
	 */
	public static enum CTChannelEnum{
		CTChannelEnum_ALL
		,CTChannelEnum_DOM
		,CTChannelEnum_INT
	}

	/**
	 * searchIntention 返回的模型
	 */
	public static class CtripSearchIntentionItemModel {
		/**
		 * Fields start as empty strings, and optString returns an empty string for missing keys,
		 * so the equals checks in the updater and the filter never run on null.
		 */
		public String bu = "";
		public String channel = "";

		public String fromCity = "";
		public String fromCityName = "";

		public String toCity = "";
		public String toCityName = "";

		public String startTime = "";
		public String endTime = "";
		public String source = "";

		public String updateTime = "";

		/**
		 * Null when the server sends no extendMap; on update it is merged key by key rather than
		 * replaced.
		 */
		public JSONObject extendMap = null;
	}

	
	/**
	 * All other members are static; creating this instance matters only because it registers the
	 * broadcast listener.
	 */
	private static CtripSearchIntentionManager __searchIntentionManager = null;

	public static CtripSearchIntentionManager getInstance() {

		if (__searchIntentionManager == null) {

			synchronized (CtripABTestingManager.class) {

				if (__searchIntentionManager == null) {

					__searchIntentionManager = new CtripSearchIntentionManager();
					// The receiver is registered only here, so static methods called before any
					// getInstance call get no automatic refreshes.
					setUpListener();
				}

			}

		}

		return __searchIntentionManager;
	}

	/**
	 * bu is always ALL, so every business type comes back and filtering by type happens locally in
	 * getHybridSearchIntentionDatasWithBizType.
	 */
	public static void sendGetSearchIntetionDataWithChannel(String channel) {
		JSONObject reqObj = new JSONObject();

		try {
			reqObj.put("head", CtripHTTPClient.buildRequestHead(null));

			reqObj.put("vid", BusinessController.getAttribute(CacheKeyEnum.client_id));

			reqObj.put("ip", "");

			reqObj.put("bu", "ALL");
			reqObj.put("SearchChannel", channel);

			// Uses the first cached location entity's city id, or an empty string when there is no
			// cached location.
			CTCtripCity.CityEntity cachedCity = getCachedCity();
			if (cachedCity != null) {

				reqObj.put("cityId", cachedCity.CityID);
			} else {

				reqObj.put("cityId", "");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// No explicit timeout here. Failures are ignored, so the cache keeps whatever it held
		// before.
		CtripHTTPClient.getNewClient().asyncPost("https://m.app.example/restapi/soa2/10603/searchintentionserviceForApp.json", reqObj.toString(), new CtripHTTPCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(Response response) throws IOException {
				ResponseBody body = response.body();
				String respStr = new String(body.bytes(), "utf-8");
				LogUtil.d("sendGetSearchIntetionDataWithChannel + respStr = " + respStr);

				try {
					// 拿到需要的字段进行解析

					JSONObject obj = new JSONObject(respStr);

					ArrayList<CtripSearchIntentionItemModel> items = new ArrayList<CtripSearchIntentionItemModel>();

					// optJSONArray returns null when items is missing, which falls into the branch
					// that clears the cache.
					JSONArray array = obj.optJSONArray("items");
					if (array != null && array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObj = array.getJSONObject(i);

							CtripSearchIntentionItemModel itemModel = new CtripSearchIntentionItemModel();

							// bu, channel and source are upper-cased so that comparisons with
							// "ALL", "SELF" and the enum strings match however the server cases
							// them.
							itemModel.bu = itemObj.optString("bu").toUpperCase();
							itemModel.channel = itemObj.optString("channel").toUpperCase();

							itemModel.fromCity = itemObj.optString("fromCity");
							itemModel.fromCityName = itemObj.optString("fromCityName");

							itemModel.toCity = itemObj.optString("toCity");
							itemModel.toCityName = itemObj.optString("toCityName");

							itemModel.startTime = itemObj.optString("startTime");
							itemModel.endTime = itemObj.optString("endTime");

							itemModel.source = itemObj.optString("source").toUpperCase();
							itemModel.updateTime = itemObj.optString("updateTime");

							itemModel.extendMap = itemObj.optJSONObject("extendMap");

							items.add(itemModel);
						}

					} else {
						// A missing or empty list stores null, wiping earlier data, so readers
						// then return null until the next success.
						items = null;
					}

					HashMap<String, Object> undefineProperties = new HashMap<String, Object>();

					undefineProperties.put("result", respStr);
					LogUtil.logTrace("o_getsearchintention_success", undefineProperties);

					// 缓存
					ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.cachedSearchIntetionModel, items);

				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * Converts both enums to strings and delegates to the string-based filter; returns null
	 * outside version B.
	 */
	public static ArrayList<CtripSearchIntentionItemModel> getSearchIntentionDatasWithBizType(CTBusinessTypeEnum bizType,CTChannelEnum channelType) {
		
		if(!isExpVersion()){
			
			return null;
		}
		
		return getHybridSearchIntentionDatasWithBizType(getBizTypeString(bizType),getChannelString(channelType)); 
		
	}

	public static ArrayList<CtripSearchIntentionItemModel> getAllSearchIntentionDatas() {
		
		if(!isExpVersion()){
			
			return null;
		}
		
		return (ArrayList<CtripSearchIntentionItemModel>) ApplicationCache.getInstance().get(ApplicationCache.ApplicationCacheEnum.cachedSearchIntetionModel);
	}
	
	/**
	 * Only the first city entity is used; returns null when there is no cached city or the list is
	 * empty.
	 */
	private static CTCtripCity.CityEntity getCachedCity() {

		CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();

		if (cachedCtripCity != null && cachedCtripCity.CityEntities != null && cachedCtripCity.CityEntities.size() > 0) {

			return cachedCtripCity.CityEntities.get(0);
		}

		return null;
	}

	/**
	 * Merges a locally produced model into the cache; does nothing outside version B. Only an
	 * empty cache gets the model appended; otherwise existing items are edited in place. A cached
	 * item is kept unchanged when its channel differs from the update's, unless the update's
	 * channel is ALL. A matching item with source SELF is merged only when bu is equal; any other
	 * matching item is merged whatever its bu. Example: cached HOTEL/DOM/SERVER and update
	 * FLIGHT/DOM: the item is merged, but its source stays as it was because bu differs.
	 */
	public static void UpdateSearchIntentionDatasWithModel(CtripSearchIntentionItemModel updateSearchIntentionModel){
		
		if(!isExpVersion()){
			
			return;
		}
		
		ArrayList<CtripSearchIntentionItemModel> originalItems = getAllSearchIntentionDatas();
		
		if(originalItems == null){
			
			originalItems = new ArrayList<CtripSearchIntentionItemModel>();
			originalItems.add(updateSearchIntentionModel);
			
			ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.cachedSearchIntetionModel, originalItems);
			
		}else{
			
			ArrayList<CtripSearchIntentionItemModel> newItems = new ArrayList<CtripSearchIntentionItemModel>();
			
			for(int i = 0;i < originalItems.size(); i++){
				
				CtripSearchIntentionItemModel tmpModel = originalItems.get(i);
				if(tmpModel.channel.equals("ALL") && !tmpModel.channel.equals(updateSearchIntentionModel.channel)){
					
					newItems.add(tmpModel);
				}
				else if(!updateSearchIntentionModel.channel.equals("ALL") && !tmpModel.channel.equals(updateSearchIntentionModel.channel)){
					
					newItems.add(tmpModel);
				}
				else if (tmpModel.source.equals("SELF")){
					
					if(tmpModel.bu.equals(updateSearchIntentionModel.bu)){
						
						CtripSearchIntentionItemModel updateModel = updateModelWithOriginalModel(tmpModel, updateSearchIntentionModel);
						
						newItems.add(updateModel);
						
					}else{
						
						newItems.add(tmpModel);
					}
					
				}else{
					
					CtripSearchIntentionItemModel updateModel = updateModelWithOriginalModel(tmpModel, updateSearchIntentionModel);
					
					newItems.add(updateModel);
					
				}
				
			}
			
			ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.cachedSearchIntetionModel, newItems);
			
		}
		
	}
	
	/**
	 * Mutates and returns originalModel itself, so cached objects change in place. Only non-empty
	 * update fields overwrite existing ones. bu and channel are never changed, and source changes
	 * only when bu is equal. A null original is replaced by the update object.
	 */
	private static CtripSearchIntentionItemModel updateModelWithOriginalModel(CtripSearchIntentionItemModel originalModel,CtripSearchIntentionItemModel updatedModel){
		
		if(updatedModel != null){
			
			if(originalModel == null){
				
				originalModel = updatedModel;
				
			}else{
				
				originalModel.fromCity = updateStringDataWithOriginalStr(originalModel.fromCity, updatedModel.fromCity);
				originalModel.fromCityName = updateStringDataWithOriginalStr(originalModel.fromCityName, updatedModel.fromCityName);
				
				originalModel.toCity = updateStringDataWithOriginalStr(originalModel.toCity, updatedModel.toCity);
				originalModel.toCityName = updateStringDataWithOriginalStr(originalModel.toCityName, updatedModel.toCityName);
				
				originalModel.startTime = updateStringDataWithOriginalStr(originalModel.startTime, updatedModel.startTime);
				originalModel.endTime = updateStringDataWithOriginalStr(originalModel.endTime, updatedModel.endTime);
				
				if(originalModel.bu.equals(updatedModel.bu)){
					
					originalModel.source = updateStringDataWithOriginalStr(originalModel.source, updatedModel.source);
				}
				originalModel.updateTime = updateStringDataWithOriginalStr(originalModel.updateTime, updatedModel.updateTime);
				originalModel.extendMap = updateDictDataWithOriginalDict(originalModel.extendMap, updatedModel.extendMap);
			}
		}
		
		return originalModel;
	}
	
	/**
	 * The update wins unless StringUtil.isEmpty reports it empty: ("SHA", "BJS") gives "BJS" and
	 * ("SHA", "") gives "SHA".
	 */
	private static String updateStringDataWithOriginalStr(String orginalStr,
			String updateStr) {
		
		if(!StringUtil.isEmpty(updateStr)){
			
			return updateStr;
		}
		
		return orginalStr;
	}
	
	/**
	 * Copies every key from the update into the original, with update values winning on clashes. A
	 * null original is replaced by the update object itself, which both models then share.
	 */
	private static JSONObject updateDictDataWithOriginalDict(JSONObject originalJObj,JSONObject updatedJObj){
		
		if(updatedJObj != null){
			
			if(originalJObj == null){
				
				originalJObj = updatedJObj;
				
			}else {
				
				// An exception part-way through leaves the keys copied so far in place.
				Iterator keys = updatedJObj.keys();
				
				try {
					while (keys.hasNext()) {

						String key = keys.next().toString();
						originalJObj.put(key, updatedJObj.get(key));

					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
			}
			
		}
		
		return originalJObj;
		
	}
	
	/**
	 * The default branch falls back to ALL; a null bizType throws NullPointerException at the
	 * switch.
	 */
	private static String getBizTypeString(CTBusinessTypeEnum bizType){
		
		String bizTypeStr = "";
		
		switch(bizType)
		{
		
		case CTBusinessTypeEnum_ALL:
			
			bizTypeStr = "ALL";
			break;
		
		case CTBusinessTypeEnum_HOTEL:
			bizTypeStr = "HOTEL";
			break;
			
		case CTBusinessTypeEnum_FLIGHT:
			bizTypeStr = "FLIGHT";
			break;
			
		case CTBusinessTypeEnum_TRAIN:
			bizTypeStr = "TRAIN";
			break;
			
		case CTBusinessTypeEnum_BUS:
			bizTypeStr = "BUS";
			break;
			
		case CTBusinessTypeEnum_PIAO:
			bizTypeStr = "PIAO";
			break;
			
		case CTBusinessTypeEnum_CRUISE:
			bizTypeStr = "CRUISE";
			break;
			
		case CTBusinessTypeEnum_ACTIVITY:
			bizTypeStr = "ACTIVITY";
			break;
		
		default:
			bizTypeStr = "ALL";
			break;	
		
		}
		
		return bizTypeStr;
	}
	
	/**
	 * The default branch falls back to ALL; a null channelType throws NullPointerException at the
	 * switch.
	 */
	private static String getChannelString(CTChannelEnum channelType){
		
		String channelTypeStr = "";
		
		switch(channelType)
		{
		
		case CTChannelEnum_ALL:
			
			channelTypeStr = "ALL";
			break;
		
		case CTChannelEnum_DOM:
			
			channelTypeStr = "DOM";
			break;
			
		case CTChannelEnum_INT:
			
			channelTypeStr = "INT";
			break;	
			
		default:
			channelTypeStr = "ALL";
			break;
		
		}
		
		return channelTypeStr;
	}
	
    /**
     * The receiver is a local object registered on the application and never unregistered, so it
     * stays active for the life of the process.
     */
    private static void setUpListener() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
        filter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
        filter.addAction("ABTEST_REQ_FINISH");
        BroadcastReceiver br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
	    		// The experiment is checked when each broadcast arrives, so an A/B result that
	    		// comes in later triggers the first fetch through the A/B-finished action.
	    		if(isExpVersion()){
	    			
	    			sendGetSearchIntetionDataWithChannel("ALL");
	    		}
    		
			}
        	
        	
		};
        BusinessController.getApplication().registerReceiver(br, filter);
    }
	
    
    /**
     * True only when the A/B result for this experiment code exists and its version is B, ignoring
     * case.
     */
    private static boolean isExpVersion(){
    	
    	String expCode = "151126_oth_srch";
    	CtripABTestingManager.CtripABTestResultModel abTestResultModelByExpCode = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, null);
    	if(abTestResultModelByExpCode != null && abTestResultModelByExpCode.expVersion.equalsIgnoreCase("B")){
    		
    		return true;
    	}
    	
    	return false;
    	
    }
    
    
    
    /**
     * For a specific bu, it returns items whose bu and channel both match. When none match, it
     * falls back to the first item with that bu in another channel. Example: cache [HOTEL/INT,
     * HOTEL/INT, FLIGHT/DOM] queried with HOTEL/DOM returns [first HOTEL/INT]. For bu ALL, the
     * whole cached list comes back and the channel is ignored. A null or empty cache, or a user
     * outside version B, gives null.
     */
    public static ArrayList<CtripSearchIntentionItemModel> getHybridSearchIntentionDatasWithBizType(String bizTypeStr,String channelTypeStr){
    	
        ArrayList<CtripSearchIntentionItemModel> cachedItems =  getAllSearchIntentionDatas();

    	if(cachedItems != null && cachedItems.size() != 0){
    		
    		if(!bizTypeStr.equals("ALL")){
    			
   			 ArrayList<CtripSearchIntentionItemModel> validItems = new ArrayList<CtripSearchIntentionItemModel>();
   			 ArrayList<CtripSearchIntentionItemModel> tmpItems = new ArrayList<CtripSearchIntentionItemModel>();
   			 
   			 for(int i = 0; i < cachedItems.size(); i++){
   				 
   				 CtripSearchIntentionItemModel searchModel = cachedItems.get(i);
   				 
   				 if(searchModel.bu.equals(bizTypeStr)){
   					 
   					if(searchModel.channel.equals(channelTypeStr)){
   						
       					validItems.add(searchModel);
   					}else{
   						
   						tmpItems.add(searchModel);
   					}
   					 
   				 }
  
   			 }
	 			
   			 // The fallback adds at most one item, so results never mix channels.
   			 if(validItems.size() == 0 && tmpItems.size() > 0){
   				 
   				validItems.add(tmpItems.get(0));
   			 }
	 			 
   			 HashMap<String, Object> undefineProperties = new HashMap<String, Object>();
   			 
   			 undefineProperties.put("bizTypeStr", bizTypeStr);
   			 undefineProperties.put("channelTypeStr", channelTypeStr);
   			 undefineProperties.put("result", validItems);
   			 // Each filtered lookup is traced with its inputs and result list.
   			 LogUtil.logTrace("o_getsearchintetion_mem", undefineProperties);

   			return validItems;
    		}else{
    			
    			return cachedItems;
    		}	
    		
    	}else{
    		
    		return null;
    	}
    	
    }
    
}
