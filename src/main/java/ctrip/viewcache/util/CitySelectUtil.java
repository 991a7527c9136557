/*
 * Builds, caches and indexes the city and station lists for a city picker, keyed by an integer
 * business type. updateCityList fetches a map of groups through Bus.callData and flattens it into
 * one list in the order of indexs. It puts a header entry with cityID -1 before each non-empty
 * group, then stores the list in cacheMap and the header positions in indexCacheMap and
 * indexStrCacheMap. getCityList serves from cacheMap and calls updateCityList only on a miss.
 * getPosition and getIndexList read only the index caches, so they return nothing for a type until
 * its list has been built. getHistoryCityList reads recent selections separately, puts a history
 * header in front of them and caches nothing.
 */
package ctrip.viewcache.util;

import ctrip.business.bus.Bus;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectUtil
{
    /**
     * The single shared instance, created lazily by getInstance. All three caches live on it, so
     * every caller sees the same cached lists.
     */
    public static CitySelectUtil          citySelectUtil;
    /**
     * The flattened list for each business type, headers included. updateCityList fills it and
     * getCityList reads it.
     */
    public HashMap<Integer, ArrayList<CityModelForCityList>>          cacheMap = new HashMap<Integer, ArrayList<CityModelForCityList>>();
    /**
     * For each business type, maps each header name to its index in the cached list. A hot-city
     * header is always stored under 热门, whatever text it displays.
     */
    public HashMap<Integer, HashMap<String, Integer>>         indexCacheMap = new HashMap<Integer, HashMap<String, Integer>>();
    /**
     * For each business type, the header names in list order. Picker position n selects the nth
     * name here, and getPosition resolves that name through indexCacheMap.
     */
    public HashMap<Integer, ArrayList<String>>         indexStrCacheMap = new HashMap<Integer, ArrayList<String>>();
    /**
     * The group keys read from each fetched map, in this order. -1 is the hot-city group and comes
     * first, then A to Z, so a flattened list always has hot cities before the letters. Any other
     * key in a fetched map is ignored.
     */
    private String[]                                          indexs   = {"-1", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public static CitySelectUtil getInstance()
    {
        if (citySelectUtil == null)
        {
            citySelectUtil = new CitySelectUtil();
        }
        return citySelectUtil;
    }
    
    /**
     * Private, so the only instance comes from getInstance.
     */
    private CitySelectUtil()
    {
    }
    
    /**
     * 查询历史记录
     * @param businessType
     */
    public ArrayList<CityModelForCityList> getHistoryCityList(int businessType)
    {
        ArrayList<CityModelForCityList> cityModelForCityLists = new ArrayList<CityModelForCityList>();
        // Several types share one history store: 4113 and 4114 read 4113, 4117 and 4118 read 4117,
        // 4120 and 4121 read 4121, and 4132 and 4133 read 4132. 4128, 4145 and 4151 go through the
        // hotel bus call instead of OtherDBUtil. Any other type gives an empty list.
        switch (businessType)
        {
        case 4113:
        case 4114:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4113);
            cityModelForCityLists.clear();
            // A null result is treated like an empty one, so this method never returns null.
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4115:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4115);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4116:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4116);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4117:
        case 4118:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4117);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4119:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4119);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4120:
        case 4121:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4121);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4128:
        {
            cityModelForCityLists.clear();
            // The hotel store takes its query as a JSON object with the type under business_type.
            // A failed put is only logged, and the call still goes ahead.
            JSONObject historyRequest = new JSONObject();
            try {
				historyRequest.put("business_type", 4128);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // Bus.callData returns an untyped value, which is cast unchecked to the entry list.
            ArrayList<CityModelForCityList> cityModelForCityLists_1 = (ArrayList)Bus.callData(null, "hotel/db/get_history_of_city",historyRequest);
            if (cityModelForCityLists_1 != null && cityModelForCityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityModelForCityLists_1);
            }
            break;
        }
        case 4129:
        {
        	ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4129);
        	cityModelForCityLists.clear();
        	if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
        	break;
        }
        case 4132:
        case 4133:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4132);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4134:
        {
            ArrayList<CityModelForCityList> cityModelForCityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4134);
            cityModelForCityLists.clear();
            // Only null is checked here, but adding an empty list adds nothing, so the result
            // matches the other cases.
            if (cityModelForCityLists_1 != null)
            {
                cityModelForCityLists.addAll(cityModelForCityLists_1);
            }
            break;
        }
        case 4135:
        {
            ArrayList<CityModelForCityList> cityModelForCityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4135);
            cityModelForCityLists.clear();
            if (cityModelForCityLists_1 != null)
            {
                cityModelForCityLists.addAll(cityModelForCityLists_1);
            }
            break;
        }
        case 4145:
        {
            cityModelForCityLists.clear();
            JSONObject historyRequest = new JSONObject();
            try {
				// 4145 sends 4128 as its business_type, so it shows the same hotel history as
				// 4128.
				historyRequest.put("business_type", 4128);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            ArrayList<CityModelForCityList> cityModelForCityLists_1 = (ArrayList)Bus.callData(null, "hotel/db/get_history_of_city",historyRequest);
            if (cityModelForCityLists_1 != null && cityModelForCityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityModelForCityLists_1);
            }
            break;
        }
        case 4151:
        {
            JSONObject historyRequest = new JSONObject();
            try {
				historyRequest.put("business_type", 4151);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            ArrayList<CityModelForCityList> cityModelForCityLists_1 = (ArrayList)Bus.callData(null, "hotel/db/get_history_of_city",historyRequest);
            cityModelForCityLists.clear();
            if (cityModelForCityLists_1 != null && cityModelForCityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityModelForCityLists_1);
            }
            break;
        }
        case 4184:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4184);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        case 4185:
        {
            ArrayList<CityModelForCityList> cityLists_1 = OtherDBUtil.getQueryHistoryOfCity(4185);
            cityModelForCityLists.clear();
            if (cityLists_1 != null && cityLists_1.size() > 0)
            {
                cityModelForCityLists.addAll(cityLists_1);
            }
            break;
        }
        default:
            break;
        }

        // The header is added only when there is history, so an empty history stays empty instead
        // of showing a bare title.
        if (cityModelForCityLists.size() > 0)
        {
            CityModelForCityList c = new CityModelForCityList();
            CityModel cityModel = new CityModel();
            cityModel.cityName = "历史选择";
            // cityID -1 marks the entry as a header, the same marker getLabelModel uses. For
            // example, two stored cities give three entries, with the header at index 0.
            cityModel.cityID = -1;
            c.cityModel = cityModel;
            cityModelForCityLists.add(0, c);
        }
        return cityModelForCityLists;
    }
  
    /**
     * 保存最新城市列表信息
     * @param businessType
     */
    public ArrayList<CityModelForCityList> updateCityList(int businessType)
    {
        // The flattened result. indexStrList and indexMap collect this build's header index and
        // replace the cached index only if headers were found.
        ArrayList<CityModelForCityList> cityModelForCityLists = new ArrayList<CityModelForCityList>();
        ArrayList<String> indexStrList = new ArrayList<String>();
        HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
        CityModelForCityList c;
        // Each case fetches a map from group key to cities. Types that share a case (4113/4114,
        // 4117/4118, 4120/4121, 4132/4133) get identical lists but are cached separately under
        // their own type. The flight calls pass an extra argument: getCityList with 0 for 4113,
        // 4114, 4132 and 4133 and with 1 for 4117 and 4118; getAirportList with 0 for 4115 and
        // 4119 and with 1 for 4116.
        switch (businessType)
        {
        case 4113:
        case 4114:
        {

            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getCityList",0);

            cityModelForCityLists.clear();
            // A null map returns here, before the caching step, so nothing is stored and the next
            // getCityList tries again.
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            // Example: if -1 holds three cities and A holds two, the result is [热门城市, h1, h2, h3,
            // A, a1, a2]. A group that is missing or empty gets no header.
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        // Only the header text changes. The loop variable is reassigned, not the
                        // array entry, so indexs still holds -1 for later calls.
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        case 4115:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getAirportList",0);

            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }

        case 4116:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getAirportList",1);

            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        // This list labels its hot group 热门 rather than 热门城市. The index step below
                        // stores both labels under the same 热门 key.
                        key = "热门";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        case 4117:
        case 4118:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getCityList",1);

            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        case 4119:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getAirportList",0);

            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        // 火车站列表
        case 4120:
        case 4121:
        {
            // The station list for 4120 and 4121 is fetched with no extra argument and grouped by
            // the same keys as the city lists.
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "train/get_station_list");
            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        case 4128:
        {
            cityModelForCityLists.clear();
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap)Bus.callData(null,
                    "hotel/db/get_all_hotel_city");
            // Here an empty map counts as missing too. The break is reached only inside this
            // branch, so a null or empty map falls through to the return below and is not cached.
            if (citHashMap != null && !citHashMap.isEmpty())
            {
                for (String key : indexs)
                {
                    ArrayList<CityModelForCityList> list = citHashMap.get(key);
                    if (list != null && !list.isEmpty())
                    {
                        if ("-1".equals(key))
                        {
                            key = "热门城市";
                        }
                        cityModelForCityLists.add(getLabelModel(key));
                        cityModelForCityLists.addAll(list);
                    }
                }
                break;
            }
            return cityModelForCityLists;
        }
        case 4129:
        {
        	 HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap)Bus.callData(null,
                     "hotel/db/get_group_hotel_city_list");
        	 cityModelForCityLists.clear();
             if (citHashMap == null)
             {
                 return cityModelForCityLists;
             }
             for (String key : indexs)
             {
                 ArrayList<CityModelForCityList> list = citHashMap.get(key);
                 if (list != null && !list.isEmpty())
                 {
                     if ("-1".equals(key))
                     {
                         key = "热门";
                     }
                     cityModelForCityLists.add(getLabelModel(key));
                     cityModelForCityLists.addAll(list);
                 }
             }
        	 break;
        }
        case 4132:
        case 4133:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "flight/getCityList",0);

            cityModelForCityLists.clear();
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        // 列出个目的地列表数据
        case 4134:
        {
            // 取热门城市
            ArrayList<CityModelForCityList> hotCitys = (ArrayList<CityModelForCityList>)Bus
                    .callData(null, "destination/getDestinationDomesticHotCitys");
            // 取非热门城市
            ArrayList<CityModelForCityList> citys = (ArrayList<CityModelForCityList>)Bus.callData(
                    null, "destination/getDestinationDomesticNormalCitys");
            if (hotCitys == null || citys == null)
            {
                return cityModelForCityLists;
            }

            // Destination lists arrive as two plain lists, not grouped maps, so at most one header
            // is built: a 热门城市 entry when hot cities exist.
            int size = hotCitys.size();
            cityModelForCityLists.clear();
            if (size > 0)
            {
                CityModel cityModel = new CityModel();
                cityModel.cityName = "热门城市";
                cityModel.cityID = -1;
                c = new CityModelForCityList();
                c.cityModel = cityModel;
                cityModelForCityLists.add(c);
            }
            // The other cities follow the hot ones with no letter headers, so the index built
            // below holds at most one entry, 热门 at position 0.
            cityModelForCityLists.addAll(hotCitys);
            cityModelForCityLists.addAll(citys);

            break;
        }
        // 列出个目的地列表数据
        case 4135:
        {
            // 取热门城市
            ArrayList<CityModelForCityList> hotCitys = (ArrayList<CityModelForCityList>)Bus
                    .callData(null, "destination/getDestinationGlobalHotCitys");
            // 取非热门城市
            ArrayList<CityModelForCityList> citys = (ArrayList<CityModelForCityList>)Bus.callData(
                    null, "destination/getDestinationGlobalNormalCitys");
            if (hotCitys == null || citys == null)
            {
                return cityModelForCityLists;
            }

            // Same layout as 4134, built from the global destination lists.
            int size = hotCitys.size();
            cityModelForCityLists.clear();
            if (size > 0)
            {
                CityModel cityModel = new CityModel();
                cityModel.cityName = "热门城市";
                cityModel.cityID = -1;
                c = new CityModelForCityList();
                c.cityModel = cityModel;
                cityModelForCityLists.add(c);
            }
            cityModelForCityLists.addAll(hotCitys);
            cityModelForCityLists.addAll(citys);

            break;
        }
        case 4145:
        {
            cityModelForCityLists.clear();
            // 4145 builds from the same hotel city source as 4128 but keeps its own cache entry.
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap)Bus.callData(null,
                    "hotel/db/get_all_hotel_city");
            if (citHashMap == null)
            {
                return cityModelForCityLists;
            }
            for (String key : indexs)
            {
                ArrayList<CityModelForCityList> list = citHashMap.get(key);
                if (list != null && !list.isEmpty())
                {
                    if ("-1".equals(key))
                    {
                        key = "热门城市";
                    }
                    cityModelForCityLists.add(getLabelModel(key));
                    cityModelForCityLists.addAll(list);
                }
            }
            break;
        }
        case 4151:
        {
            HashMap<String, ArrayList<CityModelForCityList>> citHashMap = (HashMap<String, ArrayList<CityModelForCityList>>)Bus
                    .callData(null, "hotel/db/get_overseas_hotel_city");
            cityModelForCityLists.clear();
            for (String key : indexs)
            {
                // The null and size check sits inside the loop, so a missing or empty map runs 27
                // empty passes and leaves the list empty.
                if (citHashMap != null && citHashMap.size() > 0)
                {
                    ArrayList<CityModelForCityList> list = citHashMap.get(key);
                    if (list != null && !list.isEmpty())
                    {
                        if ("-1".equals(key))
                        {
                            key = "热门";
                        }
                        cityModelForCityLists.add(getLabelModel(key));
                        cityModelForCityLists.addAll(list);
                    }
                }
            }
            break;
        }
        default:
            // Types with no case here, such as 4184 and 4185, produce an empty list.
            break;
        }

        // Every type except 4185 is cached when its list is not empty. An empty list is not
        // stored, so the next getCityList calls this method again.
        if (cityModelForCityLists.size() > 0 && businessType != 4185)
        {
            cacheMap.put(businessType, cityModelForCityLists);

            // Headers are found by cityID -1. With the earlier example this gives indexMap {热门=0,
            // A=4} and indexStrList [热门, A].
            for (int i = 0; i < cityModelForCityLists.size(); i++)
            {
                CityModelForCityList cityModelForCityList = cityModelForCityLists.get(i);
                CityModel cityModel = cityModelForCityList.cityModel;
                if (cityModel != null && cityModel.cityID == -1)
                {
                    // Any header containing 热门 is stored as 热门, so lists labelled 热门城市 and lists
                    // labelled 热门 share one index key.
                    if ((cityModel.cityName).contains("热门"))
                    {
                        indexMap.put("热门", i);
                        indexStrList.add("热门");
                    }
                    else
                    {
                        indexMap.put(cityModel.cityName, i);
                        indexStrList.add(cityModel.cityName);
                    }
                }
            }
            // The index caches are replaced when a header was found, and dropped otherwise, so an
            // index from an earlier build of this type does not stay beside the new list.
            if (!indexMap.isEmpty())
            {
                indexCacheMap.put(businessType, indexMap);
                indexStrCacheMap.put(businessType, indexStrList);
            }
            else
            {
                indexCacheMap.remove(businessType);
                indexStrCacheMap.remove(businessType);
            }

        }

        return cityModelForCityLists;
    }

    /**
     * 取业务类型的列表
     * 
     * @param businessType
     * @return
     */
    public ArrayList<CityModelForCityList> getCityList(int businessType)
    {
        // A cache hit returns the cached list object itself, so a caller that changes it changes
        // the cache. On a miss the list is built and, for every type but 4185, stored when not empty.
        if (cacheMap.containsKey(businessType) && cacheMap.get(businessType) != null)
        {
            return cacheMap.get(businessType);
        }	
        else
        {
            return updateCityList(businessType);
        }
    }

    public int getPosition(int businessType, int position)
    {
        // -1 means no target: no list has been built for this type yet, or position is past the
        // last header.
        int desPosition = -1;

        if (indexCacheMap.containsKey(businessType) && indexCacheMap.get(businessType) != null
                && position < indexStrCacheMap.get(businessType).size())
        {
            // Example: with indexStrList [热门, A, B] and position 1 the name is A, and A's stored
            // list index, such as 4, is returned.
            String indexStr = indexStrCacheMap.get(businessType).get(position);
            desPosition = indexCacheMap.get(businessType).get(indexStr);
        }

        return desPosition;
    }

    public ArrayList<String> getIndexList(int businessType)
    {
        // Returns the cached list itself, or a new empty list when none exists, so the result is
        // never null.
        if (indexStrCacheMap.containsKey(businessType) && indexStrCacheMap.get(businessType) != null)
        {
            return indexStrCacheMap.get(businessType);
        }
        else
        {
            return new ArrayList<String>();
        }
    }

    /**
     * 判断机票本地出发城市点击处
     * 
     * @param cm
     * @return
     */
    public boolean inLocalFightCityList(CityModel cm)
    {
        // Goes through getCityList, so the first call may build and cache the 4113 list.
        // Membership is decided by indexOf, which compares the argument with each entry through
        // equals.
        return getCityList(4113).indexOf(cm) >= 0;
    }

    /**
     * 判断机票Global出发城市点击处
     * 
     * @param cm
     * @return
     */
    public boolean inGlobalFightCityList(CityModel cm)
    {
        // Same check against the 4117 list, which getCityList builds on first use.
        return getCityList(4117).indexOf(cm) >= 0;
    }

    public static CityModelForCityList getLabelModel(String labelName)
    {
        // A header carries only a name, copied into cityName_Combine too, and cityID -1, the
        // marker that updateCityList's index pass looks for.
        CityModelForCityList c = new CityModelForCityList();
        c.cityModel = new CityModel();
        c.cityModel.cityName = labelName;
        c.cityModel.cityName_Combine = labelName;
        c.cityModel.cityID = -1;
        return c;
    }
}
