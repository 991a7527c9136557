/*
 * Gates debug logging on a static flag, and reports monitor metrics to the UBT agent through
 * reflection, so the agent class is looked up only at runtime.
 */
package ctrip.android.location;

import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

class LocationLogger {
  private static boolean debugEnabled = false;

  public static void setDebugEnabled(boolean enable) {
    debugEnabled = enable;
  }

  public static void log(String msg) {
    if (debugEnabled) {
      LogUtil.d("ctlocation_tag", msg);
    }
  }

  public static void reportMonitor(String monitorType, Number value, Map<String, String> tags) {
    try {
      // If the agent class or its methods are missing, the exception is caught below and nothing
      // is reported.
      Class<?> UBTMobileAgentClass = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
      Object UBTMobileAgent = UBTMobileAgentClass.getMethod(
        "getInstance").invoke(UBTMobileAgentClass);
      Method trackMonitorMethod = UBTMobileAgentClass.getMethod(
        "trackMonitor", String.class, Number.class, Map.class);
      trackMonitorMethod.invoke(UBTMobileAgent, monitorType, value, tags);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
