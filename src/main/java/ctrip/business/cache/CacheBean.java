package ctrip.business.cache;

import android.os.Binder;

/**
 * CacheBean就是一个空的基类
 */
public class CacheBean extends Binder
{
}
