/*
 * Static helpers that read facts about the installed app, the device and the running process.
 * These cover the version name, the first usable IP address, dp-to-pixel conversion, status bar
 * and screen size, the top activity and the current process name. Most of them swallow exceptions
 * and return a fallback such as null, -1, 0 or "" instead of throwing. The screen and image-loader
 * helpers use the CtripBaseApplication singleton instead of a passed-in Context.
 */
package ctrip.business.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripApplicationInitUtil;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class AppInfoUtil {
	
	private static final String VERSIONNAMEADDEDFORSAMSUNG = "ctch1";
	
	/**
	 * 会自动去掉versionname中的ctch1
	 */
	public static String getVersionName(Context context){
		// Stays null if the package lookup or any step below throws.
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			  // replace removes every occurrence of the marker, not only the trailing one;
			  // "6.5ctch1" becomes "6.5".
			  if(pi.versionName.endsWith(VERSIONNAMEADDEDFORSAMSUNG)){
				  version = pi.versionName.replace(VERSIONNAMEADDEDFORSAMSUNG, "");
			  }else{
				  version = pi.versionName;
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Walks every interface and returns the first address that is neither loopback nor link-local,
	 * IPv4 or IPv6 alike. Returns null when none exists or enumeration throws.
	 */
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) 
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) 
					{
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static int dip2px(Context context, float dIPValue) {
		// -1 signals that no density could be found, which callers must tell apart from a real
		// pixel size.
		if (context == null) {
			return -1;
		}
		Resources res = context.getResources();
		if (res == null){
			return -1;
		}
		DisplayMetrics metrics = res.getDisplayMetrics();
		if (metrics == null)
			return -1;
		else{
			// Adding 0.5 rounds to the nearest pixel. For example, density 1.5 and 15 dp give 22.5
			// + 0.5 = 23.
			return (int) (metrics.density * dIPValue + 0.5f);
		}		
	}

	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int dimenId = 0, statusBarHeight = 0;

		try {

			// Reads the internal dimension id by reflection. Any failure in this chain leaves the
			// result at 0.
			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			dimenId = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources()
					.getDimensionPixelSize(dimenId);

		} catch (Exception e1) {

			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int getScreenWidth() {
		// Size of the application's default display, read through the application singleton, so it
		// works without an Activity.
		WindowManager wm = (WindowManager) CtripBaseApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) CtripBaseApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
	public static void checkAndInitImageLoader(){
		// Initialises the shared image loader only once; later calls are no-ops.
		if(!ImageLoader.getInstance().isInited()){
			CtripApplicationInitUtil.initImageLoader(CtripBaseApplication.getInstance());
		}
	}
	
	public static String getTopActivity(Activity activity){
		ActivityManager manager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, and index 0 is read directly. A null list returns null.
		List<ActivityManager.RunningTaskInfo> runningTask = manager.getRunningTasks(1);
		String topAvtivity = null; 
		if (runningTask == null){
			return null;
		}else{
			topAvtivity = runningTask.get(0).topActivity.toString();
		}
			
		return topAvtivity;
	}
	
    public static String getProcessName(Context cxt) {
        // Finds this process by matching its pid in the running-process list. Returns "" when the
        // service or list is unavailable or no entry matches.
        int pid = android.os.Process.myPid();  
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);  
        if(activityManager!= null){
	        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
	        if(runningApps!=null){
		        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
		        	if (procInfo.pid == pid) {  
		        		return procInfo.processName;
		        	}
				}
	        }
        }
        return "";
    }
	
	public static boolean isMainProcess(Context context){
		String packageName = context.getPackageName();
		String processName = getProcessName(context);
		// True only when the process name equals the package name. Since getProcessName never
		// returns null, equals is always safe here.
		return processName.equals(packageName);
	}
	
}
