/*
 * Page data for one H5 pipe request: a numeric result code plus message, head and body text, all
 * empty by default.
 */
package ctrip.viewcache.widget;

import ctrip.viewdata.PageCacheBean;

/**
 * H5 支付管道请求的结果
 */
public class H5PipeCachebean extends PageCacheBean {

    public int result = 0;
    public String resultMessage = "";
    public String resultHead = "";
    public String resultBody = "";
}
