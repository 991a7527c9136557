/*
 * Holds process-wide state for the business layer in static fields. This covers a keyed attribute
 * cache, one-shot response hand-offs, the location-city map and the refresh interval. The client
 * ID is the special case: getAttribute falls back to SharedPreferences when the cached ID is
 * short, and saveClientID writes through to the cache and to two preference files. excuteData runs
 * a request through CtripBusiness and turns any exception into a failure response, so callers
 * always get an entity back.
 */
package ctrip.business.controller;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusiness;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateManager;
import ctrip.business.other.model.NetQuantitySettingModel;
import ctrip.business.util.CtripException;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 业务级接口控制
 * */

public class BusinessController {

	private static final String NameOfClientIDForSharedPreference = "CtripConfiguration";
	private static final String KeyOfClientIDForSharedPreference = "ClientID";
	/**
	 * Guarded by locking on the map itself. Values are stored as strings but read back through
	 * String.valueOf.
	 */
	private static HashMap<CacheKeyEnum,Object> attributeMap = new HashMap<CacheKeyEnum,Object>(16);
	/**
	 * Guarded by the class lock through the synchronized static accessors.
	 */
	private static HashMap<String,ResponseModel> responseMap = new HashMap<String, ResponseModel>();
	private static Application mainApplication;
	public static NetQuantitySettingModel netQuanlityInfoModel = new NetQuantitySettingModel();

	// 是否是首屏搜索返回的焦点城市
	private static boolean isFirstSearchFocus = true;

	public static boolean isFirstSearchFocus() {
		return isFirstSearchFocus;
	}

	public static void setFirstSearchFocus(boolean isFirstSearchFocus) {
		BusinessController.isFirstSearchFocus = isFirstSearchFocus;
	}


	public static Application getApplication() {
		return mainApplication;
	}

	public static void setApplication(Application app) {
		mainApplication = app;
	}

	/**
	 * Reading removes the entry, so each stored response can be taken only once; a second call
	 * with the same id returns null.
	 */
	public static synchronized ResponseModel getResponseModel(String id){
		ResponseModel res = responseMap.get(id);
		responseMap.remove(id);
		return res;
	}

	public static synchronized void putResponseModel(String id,ResponseModel model){
		responseMap.put(id, model);
	}

	public static HashMap<String,CityModel> locationCityMap;
	/**
	 * The first call only creates the map and returns null. Nothing here adds entries, so lookups
	 * succeed only if other code fills the public map.
	 */
	public static CityModel getLocationCity(String token){
		CityModel city = null;
		if (locationCityMap == null){
			locationCityMap = new HashMap<String, CityModel>();
		}else if (locationCityMap.containsKey(token)){
			LogUtil.d("get location city from map");
			city = locationCityMap.get(token);
		}
		return city;
	}

	public static void setAttribute(CacheKeyEnum key, String value){
		synchronized(attributeMap) {
			attributeMap.put(key, value);
		}
	}

	public static String getAttribute(CacheKeyEnum key){
		String value = "";
		synchronized(attributeMap) {
			if (attributeMap.containsKey(key) && (attributeMap.get(key) != null)) {
				value = String.valueOf(attributeMap.get(key));
			}
		}

		// A client ID shorter than 20 characters is treated as missing and is reloaded from
		// preferences under the class lock.
		if(key == CacheKeyEnum.client_id) {
			if(StringUtil.emptyOrNull(value) || value.length() < 20){
				synchronized (BusinessController.class) {
					value = readClientIDFromSharedPreference();
					if(StringUtil.emptyOrNull(value) || value.length() < 20) {
						// All-zero placeholder. It is not cached (next check), so later calls keep
						// retrying preferences until a real ID is saved.
						value =  "00000000000000000000";
					}

					if (!value.equalsIgnoreCase("00000000000000000000")) {
						setAttribute(CacheKeyEnum.client_id, value);
					}
				}
			}
		}

		return value;
	}

	public static boolean isNewVersionClientID(String clientId){
		if(StringUtil.emptyOrNull(clientId)){
			return false;
		}
		else{
			// Looks at the tenth character; "0" marks an old-style ID. The ID must have at least
			// 10 characters, otherwise substring throws.
			String str = clientId.substring(9, 10);
			if(str.equals("0")){// 0：是旧版
				return false;
			}
			else{// 其他：新版
				return true;
			}
		}
	}

	/**
	 * 保存ClientId
	 */
	public static void saveClientID(String newClientID){
		// IDs shorter than 20 characters are ignored, the same length rule that getAttribute uses.
		if(StringUtil.emptyOrNull(newClientID) || newClientID.length() < 20){
			return;
		}
		// Read before taking the class lock, because getAttribute may itself lock the class to
		// reload from preferences.
		String oldClientID = getAttribute(CacheKeyEnum.client_id);

		synchronized (BusinessController.class) {
			if (!oldClientID.equals(newClientID)) { // 新老ClientID不同时才更新,
				// Only an old-style current ID is replaced. The placeholder "00000000000000000000"
				// has '0' at index 9, so it is always overwritten, while a current ID with a
				// non-zero tenth character is kept.
				if (!isNewVersionClientID(oldClientID)) {// 不是新分配的ClientId
					setAttribute(CacheKeyEnum.client_id, newClientID);
					saveClientIDToSharedPreference(newClientID);
				}
			}
		}
	}

	private static void saveClientIDToSharedPreference(String newClientID) {
		// commit writes synchronously on the calling thread. The same ID is also mirrored into
		// "ConfigSetting" under "clientId".
		SharedPreferences preferences = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(NameOfClientIDForSharedPreference, Context.MODE_PRIVATE);
		preferences.edit().putString(KeyOfClientIDForSharedPreference, newClientID).commit();


		SharedPreferences settings = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences("ConfigSetting",Context.MODE_PRIVATE);
		settings.edit().putString("clientId",newClientID).commit();


	}

	/**
	 * 从SP中读取ClientID
	 */
	private static String readClientIDFromSharedPreference() {
		return CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(NameOfClientIDForSharedPreference
		,Context.MODE_PRIVATE).getString(KeyOfClientIDForSharedPreference,"");
	}


	/**
	 * 移除key-value
	 */
	public static void removeAttribute(CacheKeyEnum key){
		synchronized(attributeMap) {
			if (attributeMap.containsKey(key)){
				attributeMap.remove(key);
			}
		}
	}

	/**
	 * 订单刷新的间隔
	 */
	public static int refreshInterval = 0;
	public static int getRefreshInterval() {
		return refreshInterval;
	}

	public static void setRefreshInterval(int refreshInterval) {
		BusinessController.refreshInterval = refreshInterval;
	}

	/**
	 * 执行接口数据请求
	 */
	public static BusinessResponseEntity excuteData(BusinessRequestEntity entity){
		BusinessResponseEntity responseEntity;
		try {
			responseEntity = CtripBusiness.getInstance().execCommand(entity);
		}catch (CtripException e){
			LogUtil.d("CtripException",e);
			responseEntity = BusinessResponseEntity.getInstance();
			// Exception code 1 clears the thread state for the request token and reports state
			// "2". Every other failure, including non-Ctrip exceptions, reports state "1" with
			// error 90004.
			if (e.getExceptionCode() == 1){
				ThreadStateManager.removeThreadState(entity.getToken());
				responseEntity.setResponseState("2");
			}else {
				responseEntity.setResponseState("1");
				responseEntity.setErrorCode(90004);
				responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
			}
		}catch (Exception ex){
			LogUtil.d("Exception",ex);
			responseEntity = BusinessResponseEntity.getInstance();
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(90004);
			responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
		}
		return responseEntity;
	}
}
