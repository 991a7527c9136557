/*
 * Saves and removes a user's recorded selections through OtherDBUtil and converts values to and
 * from the string form they are stored in. A record is identified by a user id, a module name and
 * an item key. Each write or delete runs on its own new thread, so callers return at once and get
 * no result or error back. getUID supplies the user id: the logged-in member's id, or one shared
 * id otherwise. The JSON helpers turn a flat string map into a JSON string and back, and
 * mappingCityModel produces such a map from a CityModel.
 */
package ctrip.viewcache.util;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.UserSelectRecord;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveRecordUtil {
    /**
     * The user id shared by all non-members, so their records are all kept under this one id.
     */
    public static final String SPEACIAL_ID_FOR_NONMEMBER_TO_RECORD = "Ctrip&NonMember%Record";

    /**
     * 保存，更新浏览记录
     * @param uid 用户ID
     * @param cacheBeanName 模块名称
     * @param item_key 属性key
     * @param item_value 属性值
     */
    public static void saveRecord(final String uid,final String cacheBeanName,final String item_key,final String item_value )
    {
        // Each call starts a separate thread, so two saves made close together are not guaranteed
        // to reach the database in call order.
        new Thread(new Runnable(){
            public void run()
            {
                OtherDBUtil.setUserInfo(uid, cacheBeanName, item_key, item_value);
            }
        }).start();
    }
    
    /**
     * 保存，更新浏览记录
     * @param userSelectRecord 属性
     */
    public static void saveRecord(UserSelectRecord userSelectRecord )
    {
        // Passes the record's four fields to the threaded save above.
        saveRecord(userSelectRecord.getUserid(),userSelectRecord.getCacheBeanName(),userSelectRecord.getItem_key(),userSelectRecord.getItem_value());
    }
    
    /**
     * 删除浏览记录
     * @param uid 用户ID
     * @param cacheBeanName 模块名称
     * @param item_key 属性key
     */
    public static void deleteRecordItem(final String uid,final String cacheBeanName,final String item_key)
    {
        new Thread(new Runnable(){
            public void run()
            {
                OtherDBUtil.deleteUserInfoItem(uid, cacheBeanName, item_key);
            }
        }).start();
    }
    
    /**
     * 获取用户ID
     * @return 用户ID
     */
    public static String getUID()
    {
        // Only the MemberLogin status uses the stored user_id. Any other login status falls back
        // to the shared non-member id.
        return ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin ? BusinessController.getAttribute(CacheKeyEnum.user_id) : SPEACIAL_ID_FOR_NONMEMBER_TO_RECORD;
    }
    
    /**
     * 保存，更新浏览记录
     * @param recordList
     */
    public static void saveRecordByList(final ArrayList<UserSelectRecord> recordList)
    {
        // The whole list goes to a single updateUserInfoByList call on one new thread. That thread
        // reads the list later, so the caller must not change it after this call.
        new Thread(new Runnable() {
            public void run() {
                OtherDBUtil.updateUserInfoByList(recordList);
            }
        }).start();
    }
    
    public static String jsonHashMapToString(HashMap<String,String> jsonMap)
    {
        String json_String = "";
        JSONObject jsonObject = null;
        // The JSONObject constructor never returns null, so the result is always the map's JSON
        // text; an empty map gives {}.
        jsonObject = new JSONObject(jsonMap);
        if(jsonObject != null)
        {
            json_String = jsonObject.toString();
        }
        return json_String;
    }

    public static HashMap<String,String> jsonStringToHashMap(String item_value)
    {
        HashMap<String,String> json_HashMap = new HashMap<String,String>();
        JSONObject jsonObject;
        try
        {
            // If parsing fails, the error is logged and an empty map is returned.
            jsonObject = new JSONObject(item_value);

            if(jsonObject != null)
            {
                JSONArray names = jsonObject.names();
                
                if(names != null && names.length() > 0)
                {
                    for (int i = 0; i < names.length(); i++)
                    {
                        String name = names.getString(i);
                        if(name != null)
                        {
                            // optString gives the text form of values that are not strings, so
                            // numbers or nested objects come back as strings.
                            String value = jsonObject.optString(name);
                            if(value != null)
                            {
                                json_HashMap.put(name, value);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return json_HashMap;
    }
    
    public static HashMap<String,String> mappingCityModel(CityModel cityModel)
    {
        HashMap<String,String> cityModelMap = new HashMap<String,String>();
        // A null model gives an empty map. Numeric fields are stored as decimal strings, so cityID
        // 2 becomes "2".
        if(cityModel != null)
        {
            cityModelMap.put("cityDataID", String.valueOf(cityModel.cityDataID));
            cityModelMap.put("cityID", String.valueOf(cityModel.cityID));
            cityModelMap.put("cityName", cityModel.cityName);
            cityModelMap.put("cityName_Combine", cityModel.cityName_Combine);
            cityModelMap.put("cityNameEn", cityModel.cityNameEn);
            cityModelMap.put("countryEnum", cityModel.countryEnum.toString());
            cityModelMap.put("cityCode", cityModel.cityCode);
            cityModelMap.put("districtID", String.valueOf(cityModel.districtID));
            cityModelMap.put("stationID", String.valueOf(cityModel.stationID));
            cityModelMap.put("stationProperty", String.valueOf(cityModel.stationProperty));
            cityModelMap.put("airportCode", cityModel.airportCode);
            cityModelMap.put("airportName", cityModel.airportName);
        }
        return cityModelMap;
    }
}
