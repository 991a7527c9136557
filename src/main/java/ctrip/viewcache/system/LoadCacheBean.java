/*
 * Single shared holder of the count of new cities per list after a base-data update, where -1
 * means no update; this class defines no clean override.
 */
package ctrip.viewcache.system;

import ctrip.viewdata.PageCacheBean;

/**
 * 基础数据增量更新后各城市列表新增的城市数; -1 表示没有更新
 */
public class LoadCacheBean extends PageCacheBean {

    private static LoadCacheBean instance;

    public int flightCityCount = -1;
    public int globalFlightCityCount = -1;
    public int railCityCount = -1;
    public int ctripCityCount = -1;
    public int destCityCount = -1;
    public int airportStratergyCount = -1;

    public static synchronized LoadCacheBean getInstance() {
        if (instance == null) {
            instance = new LoadCacheBean();
        }
        return instance;
    }
}
