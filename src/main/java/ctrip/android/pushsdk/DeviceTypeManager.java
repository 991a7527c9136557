/*
 * Whitelist check for running the push daemon by device brand: the lower-cased Build.BRAND must be
 * in ALLOWED_DEVICE_BRANDS, which holds only samsung.
 */
package ctrip.android.pushsdk;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 设备类型白名单
 */
public final class DeviceTypeManager
{	
	public static final String SAMSUNG="samsung";
	
	public static final String[] BRANDS = new String[] { SAMSUNG };
	
	/**
	 * Mutable list copy of BRANDS; the check reads this list, not the array.
	 */
	public static final Collection ALLOWED_DEVICE_BRANDS = new ArrayList(Arrays.asList(BRANDS));
	
	/***
	 * 获取当前尝试进入Daemon的设备品牌，消息以小写返回
	 */
	public static final String GetDeviceBrand()
	{
		return Build.BRAND.toLowerCase();
	}
	
	/***
	 * 判断当前的设备是否在白名单中.FOR  Daemon
	 */
	public static final boolean IsDeviceAllowedDaemonProccess()
	{
		boolean allowed=false;
		
		try
		{
			String currentDeviceBrand=GetDeviceBrand();
			
			// Exact match only; any exception is logged and the answer stays false.
			if(ALLOWED_DEVICE_BRANDS.contains(currentDeviceBrand))
			{
				PushLog.d("Daemon", "Brand is:" + currentDeviceBrand + ".Allowed.");
				allowed=true;
			}
			else
			    PushLog.d("Daemon", "Brand is:" + currentDeviceBrand + ".Not allowed.");			
		}
		catch(Exception e)
		{
			PushLog.d("Daemon", e.toString());
		}
		
		return allowed;
	}	
}
