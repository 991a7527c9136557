/*
 * Single shared holder of home-page state: two ad lists, one sale ad and a refresh time, all reset
 * by clean.
 */
package ctrip.viewcache.home;

import java.util.ArrayList;

import ctrip.business.other.model.AdURLModel;
import ctrip.viewdata.PageCacheBean;

/**
 * 首页数据: 广告(服务端下发的和数据库里的)、特卖广告、上次刷新用户摘要的时间
 */
public class HomeCacheBean extends PageCacheBean {

    private static HomeCacheBean instance;

    public long lastUserSummaryRefreshTime = 0L;
    public ArrayList<AdURLModel> adListFromResponse = new ArrayList<AdURLModel>();
    public ArrayList<AdURLModel> adListFromDataBase = new ArrayList<AdURLModel>();
    public AdURLModel saleAdFromResponse = null;

    public static synchronized HomeCacheBean getInstance() {
        if (instance == null) {
            instance = new HomeCacheBean();
        }
        return instance;
    }

    @Override
    public void clean() {
        lastUserSummaryRefreshTime = 0L;
        // clean assigns new lists instead of clearing the old ones, so references taken earlier
        // keep their old contents.
        adListFromResponse = new ArrayList<AdURLModel>();
        adListFromDataBase = new ArrayList<AdURLModel>();
        saleAdFromResponse = null;
    }
}
