/*
 * PageCacheBean subclass that adds no members of its own.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import ctrip.viewdata.PageCacheBean;

public class AppWidgetCacheBean extends PageCacheBean {
}
