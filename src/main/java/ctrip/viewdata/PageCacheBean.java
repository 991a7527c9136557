package ctrip.viewdata;

import ctrip.business.cache.CacheBean;

import java.io.Serializable;

/**
 * 页面数据的基类: 每个页面一个实例(按类名由页面创建)
 */
public class PageCacheBean extends CacheBean implements Serializable {

    /** 清空页面数据 */
    public void clean() {
    }
}
