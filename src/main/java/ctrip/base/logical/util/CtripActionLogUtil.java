/*
 * Wraps the UBT mobile agent behind static methods for page views, click events, metrics, traces
 * and traffic counters. initAppEnvironment sets things up: it finds the current process name,
 * initialises the agent with the fixed app id and the stored client id, pushes app status as
 * global variables, then sends a first native traffic reading. Page, hybrid-page and marketing
 * logs pass their attributes through buildCommonParams, which adds version, locale, device id,
 * time and package fields to the caller's map. Byte counts come from TrafficStats for this app's
 * uid and read as 0 where the platform cannot report them.
 */
package ctrip.base.logical.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.provider.Settings;
import android.widget.Toast;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.Runtime.CtripAppStatusManager;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.controller.CtripConfig;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Ubt管理工具类
 *
 */
public class CtripActionLogUtil{
    public final static String AppID = "481001";

    private static CtripActionLogUtil instance = null;

    /**
     * Created lazily on the first call; the method is synchronized, so two concurrent first calls
     * cannot each build an instance.
     */
    public static synchronized  CtripActionLogUtil getInstance(){
        if(instance == null){
            instance = new CtripActionLogUtil();
        }

        return instance;
    }

    private CtripActionLogUtil(){

    }
    /**
     * 获取接收流量
     * @return
     */
    private static long getReceivedBytes() {
        int uId = android.os.Process.myUid();
        // UNSUPPORTED is mapped to 0, so the sentinel value never reaches the metrics sent by the
        // callers.
        return TrafficStats.getUidRxBytes(uId)==TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(uId));
    }
    /**
     * 获取发送流量
     * @return
     */
    private static long getSentBytes() {
        int uId = android.os.Process.myUid();
        return TrafficStats.getUidTxBytes(uId)==TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidTxBytes(uId));
    }

    /**
     * 打印native流量信息
     */
    public static void logNativeDataFlow(){
        long receivedByteNumber = getReceivedBytes();
        long sentByteNumber = getSentBytes();
        // Absolute byte totals are passed to the agent under the native page-view metric names; a
        // null tag map means no extra tags.
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes",receivedByteNumber,null);
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.sentBytes",sentByteNumber,null);
    }
    /**
     * 开始打印hybrid流量信息
     */
    public static void startLogHybridDataFlow(){
        long receivedByteNumber = getReceivedBytes();
        long sentByteNumber = getSentBytes();
        // Seeds the hybrid metric names with the current totals; logHybridDataFlowWithTags later
        // sends under the same names, so this call is meant to come first for a hybrid page.
        UBTMobileAgent.getInstance().initDeltaMetric("fx.ubt.mobile.hybrid.pv.receivedBytes",receivedByteNumber);
        UBTMobileAgent.getInstance().initDeltaMetric("fx.ubt.mobile.hybrid.pv.sentBytes",sentByteNumber);
    }
    /**
     * 打印hybrid流量信息
     */
    public static void logHybridDataFlowWithTags(HashMap<String,String> tags){
        long receivedByteNumber = getReceivedBytes();
        long sentByteNumber = getSentBytes();
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.hybrid.pv.receivedBytes",receivedByteNumber,tags);
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.hybrid.pv.sentBytes",sentByteNumber,tags);
    }

    /**
     * UBT封装初始化入口
     * @param context
     */
    public static void initAppEnvironment(Context context){

        String env_guid = BusinessController.getAttribute(CacheKeyEnum.client_id);
        int curtentPID = android.os.Process.myPid();
        String processName = "";

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        if(processInfoList != null){
            for(ActivityManager.RunningAppProcessInfo info:processInfoList){
                // Keeps the name of the entry whose pid matches this process; if no entry matches,
                // or the list is null, processName stays empty and isMainProcess ends up false.
                processName = (info.pid == curtentPID)?info.processName:processName;
            }
        }

        // The main process is named after the package, while a secondary process such as
        // package:remote has a different name, so only the main process reports true.
        boolean isMainProcess = processName.equals(context.getPackageName());
        // The environment is fixed to PRD; setUBTInitEnv runs after init so the global vars go to
        // an initialised agent, and the native traffic snapshot follows.
        UBTMobileAgent.getInstance().init(context,AppID,env_guid,isMainProcess, Environment.PRD);

        setUBTInitEnv(context);

        logNativeDataFlow();
    }

    /**
     * 初始化UBT配置信息,app版本等基础运行环境信息
     * @param context
     */
    public static void setUBTInitEnv(Context context){
        // A null context is skipped, and the app status global vars are then left unset.
        if(context != null){
            HashMap<String, Object> map = CtripAppStatusManager.getAppStatusInfo(context);
            UBTMobileAgent.getInstance().setGlobalVars(map);
        }
    }

    /**
     * APP终止时,要清理工作.
     */
    public static void freeUBTEnv(){
        UBTMobileAgent.getInstance().appTerminated();
    }

    /**
     * 设置环境信息
     * @param params <环境配置贯穿整个UBT生命周期>
     */
    public static void setEnvironmentWithParams(Map<String, Object> params){
        UBTMobileAgent.getInstance().setGlobalVars(params);
    }

    /**
     * page埋点
     *
     * @param pagename
     *            页面名称
     */
    public static void logPage(String pagename) {
        logPage(pagename, null);
    }

    /**
     * page埋点
     *
     * @param pagename
     *            页面名称
     */
    public static void logPage(String pagename, Map<String, Object> params) {

        Tick.start("ActionLog_logPage");

        // A null or empty page name logs nothing, not even traffic; otherwise the order is traffic
        // snapshot, then start the page view, then attach the common attributes to that new view.
        if (pagename != null && pagename.length() != 0) {
            Tick.start("logNativeDataFlow");
            logNativeDataFlow();
            Tick.end();

            Tick.start("startPageView");
            UBTMobileAgent.getInstance().startPageView(pagename);
            Tick.end();

            Tick.start("appendCurrentPVAttributes");
            Map<String, Object> map = buildCommonParams(params);
            if (map != null)
                UBTMobileAgent.getInstance().appendCurrentPVAttributes(map);
            Tick.end();

            // Shows a debug toast with the page name only when the action-log display flag is on.
            if(CtripConfig.IS_ACTIONLOG_SHOW){
                CommonUtil.showMoreToast("Page:" + pagename);
            }
        }
    }

    /**
     * page埋点for hybrid
     *
     * @param url
     * @param params
     */
    public static void logPage4Hybrid(String url, Map<String, Object> params) {
        if (StringUtil.emptyOrNull(url))
            return;
        Map<String, Object> map = buildCommonParams(params);
        // buildCommonParams returns the caller's own map when one is passed, so url and the common
        // fields are also written into params.
        map.put("url", url);
        UBTMobileAgent.getInstance().trace("o_remarking", map);
    }

    /**
     * 埋点
     *
     * @param keyCode
     *            控件的唯一id
     */
    public static void logCode(String keyCode) {
        logCode(keyCode, null);
    }

    /**
     * 埋点
     *
     * @param keyCode
     *            控件的唯一id
     */
    public static void logCode(String keyCode, Map<String, Object> segValues) {

        // Every click goes out with the fixed category control and action click; segValues may be
        // null, as the one-argument overload passes.
        UBTMobileAgent.getInstance().sendEvent(keyCode, "control", "click", segValues);

        if(CtripConfig.IS_ACTIONLOG_SHOW){
            Toast.makeText(CtripBaseApplication.getInstance(),keyCode,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打出日志
     *
     * @param name
     * @param value
     * @param map
     *            (槽点值)
     */
    public static void logMetrics(String name, Double value, Map<String, String> map) {
        UBTMobileAgent.getInstance().sendMetric(name, value, map);
    }

    /**
     * 跟踪整体实现
     *
     * @param traceID
     * @param attributes
     */
    public static void logTrace(String traceID, Object attributes) {
        Tick.start("trace");
        UBTMobileAgent.getInstance().trace(traceID, attributes);
        Tick.end();
    }


    /**
     * page log with orderID
     *
     * @param orderID
     * @param pagename
     * @param params
     */
    public static void logOrder(String orderID, String pagename, Map<String, Object> params) {
        // A null params gets a fresh map; otherwise orderID is written into the caller's map,
        // which logPage then also fills with the common fields. A null or empty pagename drops the
        // whole log, orderID included.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("orderID", orderID);
        CtripActionLogUtil.logPage(pagename, params);
    }

    /**
     * 市场活动
     *
     * @param code
     * @param params
     */
    public static void logMarketing(String code, Map<String, Object> params) {
        if (StringUtil.emptyOrNull(code))
            return;
        Map<String, Object> map = buildCommonParams(params);
        // Uses the same trace id as logPage4Hybrid; the two are told apart by a page_id entry here
        // versus a url entry there.
        map.put("page_id", code);
        UBTMobileAgent.getInstance().trace("o_remarking", map);
    }

    /**
     * 口袋日志-通用参数
     *
     * @param map
     * @return
     */
    private static Map<String, Object> buildCommonParams(Map<String, Object> map) {
        // Mutates and returns the given map, or a new one for null; entries already present under
        // these keys are overwritten.
        if (map == null)
            map = new HashMap<String, Object>();
        Context context = CtripBaseApplication.getInstance().getBaseContext();
        String client_version = AppInfoUtil.getVersionName(context);
        map.put("app_version", client_version);
        // Display names, not ISO codes, so the text depends on the device's default locale.
        map.put("country_no", Locale.getDefault().getDisplayCountry());
        map.put("country_language", Locale.getDefault().getDisplayLanguage());
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("androidid", androidID);
        map.put("view_time", DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(),
                2));
        map.put("package", "ctrip.android.watch");
        return map;
    }
}
