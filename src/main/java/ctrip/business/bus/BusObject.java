/*
 * Abstract base for bus handlers: each subclass keeps a host string and implements synchronous and
 * asynchronous data and URL jobs, each picked by a string key.
 */
package ctrip.business.bus;

import android.content.Context;

public abstract class BusObject
{
	private String	prefixAndHost;

	public BusObject(String host)
	{
		prefixAndHost = host;
	}

	public String getHost()
	{
		return prefixAndHost;
	}

	public abstract Object doDataJob(Context context, String key, Object... objects);

	public abstract Object doURLJob(Context context, String key);

	public abstract void doAsyncURLJob(Context context, String key, AsyncCallResultListener callBack);

	public abstract void doAsyncDataJob(Context context, String key, AsyncCallResultListener callBack, Object... objects);

	public interface AsyncCallResultListener
	{
		/**
		 * Async jobs report back through this call with the job key and any result objects.
		 */
		public void asyncCallResult(String key, Object... resultObjects);

	}
}
