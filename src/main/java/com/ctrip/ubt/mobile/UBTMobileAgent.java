/*
 * Turns app calls (user actions, metrics, monitors, traces, native page views and hybrid web-page
 * logs) into protobuf SubPack records and hands them to the send pipeline through one shared agent
 * instance. Each public API validates its arguments, checks that the dispatcher context is ready
 * and passes the throttling in checkEvent. It then stamps a sequence number, time, session id,
 * page-view id and current page, and fillCommonDataToProtobuf adds app id, visitor id, client
 * code, device meta and optional global variables. addToProtobufSend routes by priority: 99 sends
 * at once on a worker thread or through a monitor queue, falling back to the local queue or
 * database, while other priorities go to the Producer queue. Session id, last action time and
 * page-view id are kept in DispatcherContext config, and sequence numbers come from file-locked
 * counter files; init must run first, and appTerminated flushes the pending page view and shuts
 * the main process down.
 */
package com.ctrip.ubt.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.DeltaMetricModel;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.ProtobufToUBTData;
import com.ctrip.ubt.mobile.metric.CDNCheck;
import com.ctrip.ubt.mobile.metric.ErrorCollection;
import com.ctrip.ubt.mobile.metric.LoadTimeMetric;
import com.ctrip.ubt.mobile.metric.SystemInfoMetric;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueueProtobuf;
import com.ctrip.ubt.mobile.service.HTTPSendData;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.RealTimeSendService;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.HttpDownUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.MsgSequenceNumFile;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.TypeConvertUtil;
import com.ctrip.ubt.mobile.util.UUIDUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements the UBTAgent entry points. The constructor is private, so the agent is obtained
 * through getInstance, which returns the one object built by the enum holder.
 */
public class UBTMobileAgent implements UBTAgent {
    /**
     * appID and clientCode are copied into every record's Common block by
     * fillCommonDataToProtobuf; appID is also passed to the traffic and data-loss metric helpers
     * during init.
     */
    private String appID;
    private String clientCode;

    /**
     * Three separate counter files give each record kind its own rising sequence: one for ordinary
     * messages, one for monitor records and one for hybrid records. They are created only in
     * initBaseParameter, so the create*SequenceNum methods depend on init having run.
     */
    private MsgSequenceNumFile msgSequenceNumFile;
    private MsgSequenceNumFile monitorSequenceNumFile;
    private MsgSequenceNumFile hybridSequenceNumFile;

    /**
     * Read only by processURL, which reports it as the env string.
     */
    private Environment currentEnv;

    /**
     * Time of the last session-stamped record in epoch milliseconds, compared against
     * SESSION_EXPIRY to decide when a new session id starts. It is volatile because caller threads
     * read and write it without a lock.
     */
    private volatile long lastActionTime;
    /**
     * Decides which code paths own session and page state. Only the main process advances the
     * session, records native page views, refreshes server IPs and runs the shutdown steps in
     * appTerminated.
     */
    private volatile boolean runInMainProcess;

    /**
     * Registered in init and unregistered in appTerminated. Each connectivity change records the
     * new network type in meta.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // IP probing restarts only when the main process sees a live connection.
                if (runInMainProcess && NetworkUtil.isNetworkConnected(context)) {
                    ConnectionIPByPing.getInstance().refreshIPByPing();
                }

                String currentNetType = SystemInfoMetric.getNetType(context);
                // Overwrites the access entry taken from the initial system info, so records built
                // after the change report the new network type.
                meta.put("access", currentNetType);

                LogCatUtil.i(LogTag, "networkChangeReceiver on receive, network change to:" + currentNetType);
            } catch (Throwable e) {
                LogCatUtil.e(LogTag, e.getMessage(), e);
            }
        }
    };

    /**
     * Page id of the most recent native or hybrid page. It is stamped on every action, metric,
     * monitor and trace, and becomes prevpage when the next page view starts.
     */
    private volatile String prevPageID = "undefine";
    /**
     * Running page-view id, -1 until init restores it from the UBT_PVID config key. Each new
     * native page, hybrid page start or uinfo log increments it.
     */
    private AtomicInteger prevPageViewID = new AtomicInteger(-1);
    /**
     * Session id, created in initBaseParameter from UBT_SID; it is null until then.
     */
    private AtomicInteger sid;

    /**
     * Visitor id, generated or loaded by UUIDUtil in init and used as the default vid of every
     * Common block.
     */
    public String vid;

    /**
     * Type of the previous call seen by checkEvent, compared case-insensitively to detect runs of
     * the same type.
     */
    private volatile String prevEventType = "";
    private AtomicLong maxRepeatStat = new AtomicLong(0);//重复打点上限统计
    private AtomicLong maxPerSecondStat = new AtomicLong(0);//每秒打点上限统计
    /**
     * Epoch second that maxPerSecondStat counts for. It starts at construction time and moves
     * forward in checkEvent when a later second is seen.
     */
    private long currentStatSecond = System.currentTimeMillis() / 1000;

    /**
     * Global variables from setGlobalVars, sent as custvars on records built with hasEnv true,
     * each value turned into text with String.valueOf; processURL also reads the UID entry.
     */
    private Map<String, Object> envMap = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Device and network details filled from SystemInfoMetric in init and sent as the agent list
     * of every Common block. Readers iterate it inside synchronized(meta), because iterating a
     * synchronizedMap wrapper is not locked by the wrapper itself.
     */
    private Map<String, String> meta = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Guards init so its setup body runs only once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holds the page view of the page now shown, not yet sent. startPageView pops and sends the
     * previous view before pushing the new one, and appTerminated flushes it; duration and
     * sequence number are only added when it is popped.
     */
    private Stack<SubPack> pvUBTDataHolder = new Stack<SubPack>();

    /**
     * A single worker thread, so immediate sends of non-monitor data run one after another in
     * submission order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private static final String LogTag = "UBTMobileAgent";

    private UBTMobileAgent() {}

    /**
     * Returns the instance that the enum constant created when the enum class was first used, so
     * every call returns the same object.
     */
    public static UBTMobileAgent getInstance() {
        return InstanceEnum.UBTMobileAgent.instance;
    }

    /**
     * Enum holder: the JVM creates the enum constant, and with it the agent, exactly once on first
     * use.
     */
    private enum InstanceEnum {
        UBTMobileAgent(new UBTMobileAgent());

        private UBTMobileAgent instance = null;

        private InstanceEnum(UBTMobileAgent instance) {
            this.instance = instance;
        }
    }
    
    /**
     * Returns false when the dispatcher context is not ready, when the server has disabled event
     * adding, or when a throttle limit applies. Two limits share this call. One counts consecutive
     * calls of the same type against EVENT_THRESHOLD_MAXREPEAT (default 200). The other counts
     * calls within one wall-clock second against EVENT_THRESHOLD_MAXPERSECOND (default 100).
     */
    private boolean checkEvent(String eventType) {
        //上下文需要初始化完成
        if ( !DispatcherContext.getInstance().contextInitHasComplete()
                || DispatcherContext.getInstance().addEventDisabled()) {
            LogCatUtil.d(LogTag, "Server Set UBT-SDK DISABLED...");

            return false;
        } else {
            boolean conformMaxRepeat = true;

            // The first call, or a call with a different type, restarts the repeat counter at 1,
            // so alternating types never reach the repeat limit.
            if (prevEventType == null || !prevEventType.equalsIgnoreCase(eventType)) {
                prevEventType = eventType;
                maxRepeatStat.getAndSet(1);
            } else {
                // Same type again. With the default limit of 200, the 201st consecutive call gets
                // count 201 and is rejected.
                long currentRepeatNum = maxRepeatStat.incrementAndGet();
                long configMaxRepeat = DispatcherContext.getInstance().getConfigLong(
                        "EVENT_THRESHOLD_MAXREPEAT", 200L);

                if (currentRepeatNum > configMaxRepeat) {//执行一键降级处理方案
                    conformMaxRepeat = false;
                    // Data-loss reports stop 50 calls past the limit. With a limit of 200,
                    // rejected calls 201 to 250 each emit an fx.ubt.mobile.dataloss metric and
                    // later ones are dropped without one. The metric goes through addMetricEvent,
                    // which does not call checkEvent, so it is not throttled here.
                    long queueProcessCount = configMaxRepeat + 50;

                    if (currentRepeatNum <= queueProcessCount) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss",
                                MsgLoseMetric.Repeat_Num.incrementAndGet(),
                                MsgLoseMetric.RepeatMetricTag);
                    }
                }
            }

            boolean result = conformMaxRepeat;
            // The per-second check runs even when the repeat check already failed, so both
            // counters keep moving.
            long nowSecond = System.currentTimeMillis() / 1000;

            // Still inside the counted second, or the clock went back: this call is counted. With
            // the default of 100, counts 1 to 100 pass and count 101 is rejected; only counts 101
            // to 150 report data loss.
            if (nowSecond <= currentStatSecond) {
                long perSecondQueueThreshold = DispatcherContext.getInstance().getConfigLong(
                        "EVENT_THRESHOLD_MAXPERSECOND", 100L);
                long currentPerSecondNum = maxPerSecondStat.incrementAndGet();

                if (currentPerSecondNum > perSecondQueueThreshold) {//执行一键降级处理方案
                    result = false;
                    long queueProcessCount = perSecondQueueThreshold + 50;

                    if (currentPerSecondNum <= queueProcessCount) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss",
                                MsgLoseMetric.MaxPerSec_Num.incrementAndGet(),
                                MsgLoseMetric.MaxPerSecMetricTag);
                    }
                }
            } else {//下一秒执行指标重置
                // A later second resets both counters and accepts this call even if the repeat
                // limit was exceeded. An over-limit run of one type therefore gets one call
                // through at each new second and restarts counting from 1. This accepted call is
                // not counted toward the new second.
                currentStatSecond = nowSecond;
                maxPerSecondStat.getAndSet(0);
                maxRepeatStat.getAndSet(1);
                result = true;
            }

            if (!result) {
                LogCatUtil.w(LogTag, "用户操作频率达到的限流配置");

                return false;
            }

            return true;
        }
    }

    @Override
    public void init(Context context, String appID, String cid,
                     boolean runInMainProcess, Environment env) {
        // compareAndSet lets only the first caller run setup, even under concurrent calls. A
        // repeat call only replaces the client code; appID, the process flag and env stay as first
        // given.
        if (!initialized.compareAndSet(false, true)) {
            this.clientCode = cid;

            return;
        }

        // Set before initBaseParameter runs, because it reads appID and runInMainProcess.
        this.appID = appID;
        this.clientCode = cid;
        this.runInMainProcess = runInMainProcess;
        this.currentEnv = env;

        try {
            UBTInitiator.getInstance().initializeUBT(context, runInMainProcess, env);

            //添加基础参数（包含纬度指标数据）
            initBaseParameter(context);

            //候选IP检测初始化
            ConnectionIPByPing.getInstance().getConfigServerIPList();

            //注册网络变化监听器
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on the context passed in; appTerminated unregisters it through
            // DispatcherContext's context, and only in the main process.
            context.registerReceiver(networkChangeReceiver, filter);

            // The real-time sender thread is started in every process, not only the main one.
            new Thread(new RealTimeSendService()).start();
        } catch (Throwable e) {
            // Failures are only logged. initialized stays true, so a later init call will not
            // retry setup.
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    /**
     * Creates the counter files under the app's files directory, restores session state saved in
     * config and fills meta. It must finish before any record is built, because the sequence files
     * and sid are null until here.
     */
    private void initBaseParameter(final Context context) {
        msgSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath()
                + File.separator + "msg_sequence_num_file");

        monitorSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath()
                + File.separator + "monitor_sequence_num_file");

        hybridSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath()
                + File.separator + "hybrid_sequence_num_file");

        //重新标记起始点初始流量
        TrafficStatsMetric.remarkInitialTraffic(context.getApplicationContext(), appID);

        //标记消息丢失相关的 TAG
        MsgLoseMetric.initTag(appID, "2.2");

        vid = UUIDUtil.generateAndSaveUUID(context.getApplicationContext(), isRunInMainProcess());
        // Restores saved ids: sid defaults to 0 and the page-view id to -1 when nothing is saved.
        // A lastActionTime of 0 makes the first getAndUpdateSID in the main process see an expired
        // session and move sid from 0 to 1.
        sid = new AtomicInteger(DispatcherContext.getInstance().getConfigInt("UBT_SID", 0));
        prevPageViewID = new AtomicInteger(DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1));
        lastActionTime = DispatcherContext.getInstance().getConfigLong("UBT_LAST_ACTIONTIME", 0L);

        addMeta(context);

        // In the main process only, random generation, the CDN check and the load-time metric
        // start on a background thread so init does not wait for them; the CDN check is skipped
        // when offline.
        if (runInMainProcess) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DispatcherContext.getInstance().genUBTRandom();
                    if (NetworkUtil.isNetworkConnected(context)) {
                        CDNCheck.getInstance().init(context);
                    }

                    LoadTimeMetric.getInstance().init(context, lastActionTime);
                }
            }).start();
        }
    }

    private void addMeta(Context context) {
        meta.putAll(SystemInfoMetric.getSystemInfo(context));
    }

    /**
     * Attaches common data with the agent's own visitor id, then queues the record without forcing
     * the database.
     */
    private void addPackProtobuf(SubPack subpack, boolean hasEnv,
                                 short priority, String dataType, String ver) {
        SubPack newSubpack = fillCommonDataToProtobuf(subpack, hasEnv, vid);

        addToProtobufSend(newSubpack, priority, dataType, ver, false);
    }

    /**
     * Same as the overload above but with a caller-supplied vid, used for metrics whose tags carry
     * their own visitor id.
     */
    private void addPackProtobuf(SubPack subpack, boolean hasEnv,
                                 short priority, String dataType, String ver, String customVid) {
        SubPack newSubpack = fillCommonDataToProtobuf(subpack, hasEnv, customVid);

        addToProtobufSend(newSubpack, priority, dataType, ver, false);
    }

    /**
     * Returns a new SubPack whose Common block holds appID, the given vid, clientCode, every meta
     * entry and, when hasEnv is true, every global variable. The builder copies the input
     * subpack's other fields. Values are read at call time, so a page view held on the stack keeps
     * the meta from the moment its page started.
     */
    private SubPack fillCommonDataToProtobuf(SubPack subpack, boolean hasEnv, String customVid) {
        Common.Builder commonBuilder = new Common.Builder();
        commonBuilder.appid(appID);
        commonBuilder.vid(customVid);
        commonBuilder.cid(clientCode);

        List<MapFieldEntry> commonMap = new ArrayList<MapFieldEntry>();
        // Manual lock, because iterating a Collections.synchronizedMap is not atomic and the
        // network receiver may put into meta at the same time.
        synchronized (meta) {
            for (String key : meta.keySet()) {
                commonMap.add(new MapFieldEntry(key, meta.get(key)));
            }
        }

        commonBuilder.agent(commonMap);

        if (hasEnv) {
            List<MapFieldEntry> customMap = new ArrayList<MapFieldEntry>();
            synchronized (envMap) {
                for (String key : envMap.keySet()) {
                    customMap.add(new MapFieldEntry(key, String.valueOf(envMap.get(key))));
                }
            }

            commonBuilder.custvars(customMap);
        }
        Common common = commonBuilder.build();

        return new SubPack.Builder(subpack)
                .common(common)
                .build();
    }

    /**
     * Routes a finished SubPack, with ttl taken from the per-type config. Priority 99 means send
     * now: offline data goes to the Producer queue, monitor data to the real-time monitor queue,
     * and other types are sent on the worker thread, falling back to the database when the send
     * reports failure. Any other priority goes to the Producer queue, or straight to the database
     * when insertDB is true, as savePrevPVUBTData requests during shutdown.
     */
    private void addToProtobufSend(final SubPack subpack, final short priority,
                                   final String dataType, final String ver, boolean insertDB) {
        final long ttl = DispatcherContext.getInstance().getTTLByType(dataType);

        if (priority == 99) {//realTimeSend Action
            // Checked first, so real-time data created while offline is queued with its priority
            // kept instead of being attempted.
            if (!NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())) {//网络不可用，实时发送走本地队列处理
                Producer.getInstance().add(dataType, priority, ver, ttl, subpack);
                LogCatUtil.w(LogTag, "Network is not available, so save ubtdata to LocalQueue.");

                return;
            }

            if ("m_monitor".equals(dataType)) {//实时发送-监控（Monitor）数据单独进入实时发送队列
                RealTimeSendQueueProtobuf.getInstance().put(subpack);
            } else {
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The server-side switch picks HTTP, which sends the subpack converted to
                        // UBT data; otherwise SendDataState sends the subpack itself. A failure on
                        // either path archives just this subpack.
                        if (DispatcherContext.getInstance().switchTcpToHttp()) {
                            if (!(new HTTPSendData().realTimeSendUBTData(
                                    ProtobufToUBTData.subpackToUBTData(subpack, dataType)))) {
                                addSubPackDataToDB(dataType, ver, subpack, priority, ttl);
                            }
                        } else {
                            if (!(new SendDataState().realTimeSendSubPackData(subpack))) {
                                LogCatUtil.w(LogTag, "RealTime Send Trace/Metric fail, " +
                                        "then save subpack to DB.");

                                addSubPackDataToDB(dataType, ver, subpack, priority, ttl);
                            }
                        }
                    }
                });

                return;
            }
        } else {//非实时发送数据处理
            if (!insertDB) {
                Producer.getInstance().add(dataType, priority, ver, ttl, subpack);
            } else {
                addSubPackDataToDB(dataType, ver, subpack, priority, ttl);
            }
        }
    }

    /**
     * Wraps the single subpack in a list, since Producer.addToDB takes a batch.
     */
    private void addSubPackDataToDB(String dataType, String dataVer,
                                    SubPack subpack, short priority, long ttl) {
        List<SubPack> archiveList = new ArrayList<SubPack>();
        archiveList.add(subpack);

        Producer.getInstance().addToDB(dataType, priority, dataVer, ttl, archiveList);
    }

    /**
     * Records a user action. A blank type is counted as a data-loss argument error, and an
     * uninitialized context or a throttled call drops it. The record carries the next message
     * sequence number, time, session, page-view id and page, with extras turned into string pairs.
     * It is sent as m_action version 3, with global variables, at the configured m_action priority
     * (default 4).
     */
    @Override
    public void sendEvent(String actionType, String target, String category, Map<String, Object> extras) {
        try {
            if (actionType == null || actionType.trim().length() < 1) {
                LogCatUtil.e(LogTag, "无效参数:type为空.Ignore userAction event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            if (!verifyInitialParameter("m_action")) {
                LogCatUtil.e(LogTag, "Event type:" + actionType);

                return;
            }

            if (!checkEvent("m_action")) {
                LogCatUtil.w(LogTag, "lose sendEvent data");

                return;
            }

            // Copies extras so a null map is handled and later changes by the caller do not reach
            // the loop below.
            if (extras == null) {
                extras = new HashMap<String, Object>();
            } else {
                extras = new HashMap<String, Object>(extras);
            }

            short priority = DispatcherContext.getInstance().getPriorByType(
                    "m_action", (short) 4);

            // A page-view id saved in config takes precedence; the in-memory counter is used only
            // when the config holds -1.
            int currentPvid = DispatcherContext.getInstance().getConfigInt(
                    "UBT_PVID", -1);

            UserAction.Builder userActionBuilder = new UserAction.Builder();
            userActionBuilder.sequence(createMsgSequenceNum());
            userActionBuilder.ts(System.currentTimeMillis());
            userActionBuilder.sid((long) getAndUpdateSID());
            userActionBuilder.pvid((long) (currentPvid == -1 ? prevPageViewID.get() : currentPvid));
            userActionBuilder.page(prevPageID);
            userActionBuilder.action_code(actionType);
            userActionBuilder.target(target);
            userActionBuilder.category(category);
            // realtime stays 0 even when the configured priority is 99 and the record is routed
            // for immediate sending.
            userActionBuilder.realtime(0);

            List<MapFieldEntry> extraDataList = new ArrayList<MapFieldEntry>();

            for (String key : extras.keySet()) {
                extraDataList.add(new MapFieldEntry(key,
                        TypeConvertUtil.objectToString(extras.get(key))));
            }

            userActionBuilder.extra_data(extraDataList);

            List<UserAction> userActionList = new ArrayList<UserAction>();
            userActionList.add(userActionBuilder.build());

            addPackProtobuf(new SubPack.Builder()
                            .action(userActionList)
                            .build(),
                    true,
                    priority,
                    "m_action",
                    "3");

            LogCatUtil.d(LogTag, android.os.Process.myPid() + " invoke sendEvent.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void sendMetric(String name, Number value, Map<String, String> tag) {
        short priority = DispatcherContext.getInstance().getPriorByType(
                "m_metric", (short) 3);

        sendMetric(name, value, tag, priority);
    }

    @Override
    public void sendMetric(String name, Number value, Map<String, String> tag, short priority) {
        // Records a metric. A null or blank name or a null value counts as a data-loss argument
        // error. The value is sent as a double, tags become string pairs, and the record goes out
        // as m_metric version 3 with global variables.
        try {
            if (name == null || value == null || name.trim().length() < 1) {
                LogCatUtil.e(LogTag, "无效参数:name,value为空.Ignore sendMetric event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            if (!verifyInitialParameter("m_metric")) {
                LogCatUtil.e(LogTag, "Metric name:" + name);

                return;
            }

            if (!checkEvent("m_metric")) {
                LogCatUtil.w(LogTag, "lose sendMetric data");

                return;
            }

            // A priority below 1 is replaced by the configured m_metric priority; 99 marks the
            // record real-time and routes it for immediate sending.
            priority = checkPriority("m_metric", priority);

            int realtime = priority == 99 ? 1 : 0;
            Map<String, String> tagMap;
            if (tag == null) {
                tagMap = new HashMap<String, String>();
            } else {
                // Copied so a null tag map is handled and the caller's map is not read again while
                // iterating.
                tagMap = new HashMap<String, String>(tag);
            }

            int currentPvid = DispatcherContext.getInstance().getConfigInt(
                    "UBT_PVID", -1);
            currentPvid = currentPvid == -1 ? prevPageViewID.get() : currentPvid;

            UserMetric.Builder userMetricBuilder = new UserMetric.Builder();
            userMetricBuilder.sequence(createMsgSequenceNum());
            userMetricBuilder.ts(System.currentTimeMillis());
            userMetricBuilder.sid((long) getAndUpdateSID());
            userMetricBuilder.pvid((long) currentPvid);
            userMetricBuilder.page(prevPageID);
            userMetricBuilder.metric_name(name);
            userMetricBuilder.metric_value(value.doubleValue());
            userMetricBuilder.realtime(realtime);

            List<UserMetric> userMetricList = new ArrayList<UserMetric>();

            List<MapFieldEntry> metricTags = new ArrayList<MapFieldEntry>();
            for (String key : tagMap.keySet()) {
                metricTags.add(new MapFieldEntry(key, tagMap.get(key)));
            }
            userMetricBuilder.tags(metricTags);

            userMetricList.add(userMetricBuilder.build());

            addPackProtobuf(new SubPack.Builder()
                            .metric(userMetricList)
                            .build(),
                    true, priority, "m_metric",
                    "3");

            LogCatUtil.d(LogTag, android.os.Process.myPid() + " invoke sendMetric." + "name:" + name +
                    " value:" + value + " tag:" + tag + " priority:" + priority);
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void trackMonitor(String name, Number value, Map<String, String> tags) {
        try {
            if (name == null || value == null || name.trim().length() < 1) {
                LogCatUtil.e(LogTag, "无效参数:name,value为空.Ignore trackMonitor event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            if (!verifyInitialParameter("m_monitor")) {
                LogCatUtil.e(LogTag, "Monitor name:" + name);

                return;
            }

            if (!checkEvent("m_monitor")) {
                LogCatUtil.w(LogTag, "lose trackMonitor data");

                return;
            }

            short priority = DispatcherContext.getInstance().getPriorByType(
                    "m_monitor", (short) 99);

            Map<String, String> tagMap;
            if (tags == null) {
                tagMap = new HashMap<String, String>();
            } else {
                tagMap = new HashMap<String, String>(tags);
            }

            int currentPvid = DispatcherContext.getInstance().getConfigInt(
                    "UBT_PVID", -1);
            currentPvid = currentPvid == -1 ? prevPageViewID.get() : currentPvid;

            Monitor.Builder builder = new Monitor.Builder();
            // Monitor records draw from their own counter file, so their sequence numbers run
            // separately from actions and metrics.
            builder.sequence(createMonitorSequenceNum());
            builder.ts(System.currentTimeMillis());
            builder.sid((long) getAndUpdateSID());
            builder.pvid((long) currentPvid);
            builder.page(prevPageID);
            builder.metric_name(name);
            builder.metric_value(value.doubleValue());
            // Always real-time, whatever the configured priority.
            builder.realtime(1);

            List<MapFieldEntry> tagList = new ArrayList<MapFieldEntry>();
            for (String key : tagMap.keySet()) {
                tagList.add(new MapFieldEntry(key, tagMap.get(key)));
            }
            builder.tags(tagList);

            List<Monitor> monitorList = new ArrayList<Monitor>();
            monitorList.add(builder.build());

            addPackProtobuf(new SubPack.Builder()
                            .monitor(monitorList)
                            .build(),
                    true,
                    priority, "m_monitor",
                    "1");

            LogCatUtil.d(LogTag, android.os.Process.myPid() + " invoke trackMonitor. name:" + name +
                    " value:" + value + " tag:" + tags);
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void trace(String key, Object value) {
        short priority = DispatcherContext.getInstance().getPriorByType("m_trace",
                (short) 6);

        trace(key, value, priority);
    }

    @Override
    public void trace(String key, Object value, short priority) {
        try {
            if (key == null || key.trim().length() < 1) {
                LogCatUtil.e(LogTag, "无效参数:key为空.Ignore trace event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            if (!verifyInitialParameter("m_trace")) {
                LogCatUtil.e(LogTag, "trace key:" + key);

                return;
            }

            if (!checkEvent("m_trace")) {
                LogCatUtil.w(LogTag, "lose trace data");

                return;
            }

            // TypeConvertUtil flattens the value into string key/value pairs before they are
            // attached.
            Map<String, String> traceData = TypeConvertUtil.objectConvertToJson(value);

            priority = checkPriority("m_trace", priority);
            int realtime = (priority == 99 ? 1 : 0);

            int currentPvid = DispatcherContext.getInstance().getConfigInt(
                    "UBT_PVID", -1);
            currentPvid = currentPvid == -1 ? prevPageViewID.get() : currentPvid;

            UserTrace.Builder builder = new UserTrace.Builder();
            builder.pvid((long) currentPvid);
            builder.ts(System.currentTimeMillis());
            builder.page(prevPageID);
            builder.trace_code(key);
            builder.sequence(createMsgSequenceNum());
            builder.sid((long) getAndUpdateSID());
            builder.realtime(realtime);

            List<MapFieldEntry> extraDataList = new ArrayList<MapFieldEntry>();
            for (Map.Entry<String, String> entry : traceData.entrySet()) {
                extraDataList.add(new MapFieldEntry(entry.getKey(), entry.getValue()));
            }
            builder.extra_data(extraDataList);

            List<UserTrace> traceDataList = new ArrayList<UserTrace>();
            traceDataList.add(builder.build());

            addPackProtobuf(new SubPack.Builder()
                            .trace(traceDataList)
                            .build(),
                    true,
                    priority, "m_trace",
                    "3");

            LogCatUtil.i(LogTag, android.os.Process.myPid() + " invoke trace.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    /**
     * Keeps any priority of 1 or more and looks up the type's configured priority for 0 or below.
     * For example, trace(key, value, (short) 0) uses the configured m_trace priority.
     */
    private short checkPriority(String metricType, short priority) {
        if (priority < 1) {
            priority = DispatcherContext.getInstance().getPriorByType(metricType);
        }

        return priority;
    }

    @Override
    public void setGlobalVars(Map<String, Object> map) {
        try {
            if (map == null || map.isEmpty()) {
                return;
            }

            for (Map.Entry entry : map.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getKey())) {
                    envMap.put((String) entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public int startPageView(String pageId) {
        return startPageView(pageId, null);
    }

    @Override
    public int startPageView(String pageId, Map<String, Object> attributes) {
        try {
            if (pageId == null || pageId.trim().length() < 1) {
                LogCatUtil.e(LogTag, "pageID为空,忽略 m_pv");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return prevPageViewID.get();
            }

            if (!isRunInMainProcess()) {
                LogCatUtil.w(LogTag, "pageView只能主进程进行调用...");

                return prevPageViewID.get();
            }

            if (!DispatcherContext.getInstance().contextInitHasComplete()) {
                LogCatUtil.e(LogTag, "未调用初始化方法,忽略 m_pv pageID:" + pageId);
                return prevPageViewID.get();
            }

            // Order matters. The previous view must leave the stack before the new one is pushed,
            // and holdPVUBTData reads prevPageID before replacing it with pageId.
            savePrevPVUBTData(false);
            holdPVUBTData(pageId);
            appendCurrentPVAttributes(attributes);

            LogCatUtil.i(LogTag, android.os.Process.myPid() +
                    " invoke pageView.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }

        return prevPageViewID.get();
    }

    @Override
    public void appendCurrentPVAttributes(Map<String, Object> attributes) {
        try {
            if (attributes == null || attributes.isEmpty()) {
                return;
            }

            if (pvUBTDataHolder.isEmpty()) {
                return;
            }

            SubPack subPack = pvUBTDataHolder.pop();

            if (subPack.pv.size() <= 0) {
                return;
            }

            PageView originPVData = subPack.pv.get(0);

            if (originPVData == null) {
                pvUBTDataHolder.push(subPack);
                return;
            }

            List<MapFieldEntry> newextra_data = new ArrayList<MapFieldEntry>();
            for (String key : attributes.keySet()) {
                // Values become text with String.valueOf, so a null value is sent as the string
                // null.
                newextra_data.add(new MapFieldEntry(key, String.valueOf(attributes.get(key))));
            }

            newextra_data.addAll(originPVData.extra_data);

            PageView newPV = new PageView.Builder(originPVData)
                    .extra_data(newextra_data)
                    .build();

            List<PageView> newPVList = new ArrayList<PageView>();
            newPVList.add(newPV);

            SubPack newSubPack = new SubPack.Builder(subPack)
                    .pv(newPVList)
                    .build();

            pvUBTDataHolder.push(newSubPack);
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void initDeltaMetric(String metricName, double initValue) {
        try {
            if (TextUtils.isEmpty(metricName) || Math.abs(initValue) > Double.MAX_VALUE) {
                LogCatUtil.e(LogTag, "metricName为空或者initValue值溢出,忽略 initDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            DeltaMetricModel.initOrUpdateDeltaMetric(metricName, initValue);

            LogCatUtil.d(LogTag, android.os.Process.myPid() +
                    " invoke initDeltaMetric.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void sendDeltaMetric(String metricName, double curValue, Map<String, String> tag) {
        try {
            if (TextUtils.isEmpty(metricName) || Math.abs(curValue) > Double.MAX_VALUE) {
                LogCatUtil.e(LogTag, "metricName为空或者curValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            if (!checkEvent("m_metric")) {
                return;
            }

            double deltaValue = DeltaMetricModel.initOrUpdateDeltaMetric(metricName, curValue);
            // The returned delta gets the same infinity check as curValue before it is sent.
            if (Math.abs(deltaValue) > Double.MAX_VALUE) {
                LogCatUtil.e(LogTag, "sendDeltaMetric deltaValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(),
                        MsgLoseMetric.ErrorArgMetricTag);

                return;
            }

            // Goes through addMetricEvent, so tags carrying all of sid, pvid, page and vid
            // override the agent's own values.
            addMetricEvent(metricName, deltaValue, tag);

            LogCatUtil.d(LogTag, android.os.Process.myPid() +
                    " invoke sendDeltaMetric.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    @Override
    public void appTerminated() {
        try {
            LogCatUtil.d(LogTag, android.os.Process.myPid() + " invoke appTerminated.");

            ErrorCollection.getInstance().sendErrorMetric();

            // The list is sized to the queue's maximum message count before dump fills it.
            ArrayList<Message> list = new ArrayList<Message>(
                    LocalQueue.getInstance().getQueueMaxMsgs());
            LocalQueue.getInstance().dump(list);
            QueueStorageService.getInstance().save(list);

            if (isRunInMainProcess()) {
                updateSessionInfo();
                // true makes addToProtobufSend write this page view straight to the database
                // instead of the Producer queue; this happens before Dispatcher.stop and closeDB.
                savePrevPVUBTData(true);

                // The traffic metric gets the current session, page and meta directly, not through
                // addMetricEvent.
                TrafficStatsMetric.sendMetric(appID, sid.get(), clientCode,
                        prevPageViewID.get(), prevPageID, vid, meta);

                Dispatcher.getInstance().stop();

                QueueStorageService.getInstance().closeDB();

                // Closed after savePrevPVUBTData, which took one last number from
                // msgSequenceNumFile.
                msgSequenceNumFile.close();
                monitorSequenceNumFile.close();
                hybridSequenceNumFile.close();

                DispatcherContext.getInstance().getContext().unregisterReceiver(networkChangeReceiver);
            }
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    public boolean isRunInMainProcess() {
        return runInMainProcess;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }

    /**
     * Returns the session id to stamp on a record. Outside the main process it reads UBT_SID from
     * config and falls back to the local counter when that is 0. In the main process each call
     * counts as activity: if more than SESSION_EXPIRY milliseconds (default 1,800,000, or 30
     * minutes) have passed since the last action, the id is incremented and saved. For example,
     * with the last action 31 minutes ago, sid 5 becomes 6.
     */
    private int getAndUpdateSID() {
        int tempSID;

        if (!isRunInMainProcess()) {
            tempSID = DispatcherContext.getInstance().getConfigInt("UBT_SID", 0);

            if (tempSID == 0) {//无配置信息
                tempSID = sid.get();
            }
        } else {
            if (sessionExpired()) {
                lastActionTime = System.currentTimeMillis();
                sid.incrementAndGet();
                updateSessionInfo();
            } else {
                // Ordinary activity only updates memory; the new time reaches config on the next
                // session rollover or in appTerminated.
                lastActionTime = System.currentTimeMillis();
            }

            tempSID = sid.get();
        }

        return tempSID;
    }

    /**
     * Writes the session id and last action time to config, where initBaseParameter restores them
     * and non-main processes read UBT_SID.
     */
    private void updateSessionInfo() {
        Map<String, String> configMap = new HashMap<String, String>(8);
        configMap.put("UBT_SID", String.valueOf(sid.get()));
        configMap.put("UBT_LAST_ACTIONTIME", String.valueOf(lastActionTime));

        DispatcherContext.getInstance().updateConfig(configMap);
    }

    /**
     * The expiry comes from getConfigInt, so it is in milliseconds and limited to the int range.
     */
    private boolean sessionExpired() {
        return (System.currentTimeMillis() - lastActionTime) >
                DispatcherContext.getInstance().getConfigInt("SESSION_EXPIRY", 30 * 60 * 1000);
    }

    /**
     * Checks only whether the dispatcher context finished initializing; callers log their own
     * detail.
     */
    private boolean verifyInitialParameter(String apiName) {
        boolean passedResult = true;

        if (!DispatcherContext.getInstance().contextInitHasComplete()) {
            LogCatUtil.e(LogTag, "未调用初始化方法,忽略 " + apiName);
            passedResult = false;
        }

        return passedResult;
    }

    /**
     * Builds and pushes the view for the new page without sending it. The id rises by one and the
     * old value becomes prevpvid: with prevPageViewID 3 and previous page A, the new view has pvid
     * 4, prevpvid 3 and prevpage A. Common data is attached now. A throttled call leaves the stack
     * empty and the page id unchanged, because the previous view was already popped.
     */
    private void holdPVUBTData(String curPage) {
        if (!checkEvent("m_pv")) {
            return;
        }

        int prevPVID = prevPageViewID.get();

        PageView.Builder pageViewbuilder = new PageView.Builder();
        pageViewbuilder.ts(System.currentTimeMillis());
        pageViewbuilder.sid((long) getAndUpdateSID());
        pageViewbuilder.page(curPage);
        pageViewbuilder.pvid((long) prevPageViewID.incrementAndGet());
        pageViewbuilder.prevpvid((long) prevPVID);
        pageViewbuilder.prevpage(prevPageID);
        pageViewbuilder.realtime(0);

        List<PageView> pvList = new ArrayList<PageView>();
        pvList.add(pageViewbuilder.build());

        SubPack subPack = new SubPack.Builder()
                .pv(pvList)
                .build();

        SubPack finalSubPack = fillCommonDataToProtobuf(subPack, true, vid);

        prevPageID = curPage;
        pvUBTDataHolder.push(finalSubPack);

        // Saving UBT_PVID lets later records, and getPrevPageViewID in other processes, read the
        // new id from config.
        DispatcherContext.getInstance().updateConfig("UBT_PVID",
                String.valueOf(prevPageViewID.get()));
    }

    /**
     * Pops the held view, sets its duration to now minus its start ts, gives it the next message
     * sequence number and routes it as m_pv version 2 at the configured m_pv priority (default
     * 10). The sequence number is taken at send time, so it follows the numbers of records logged
     * while that page was shown.
     */
    private void savePrevPVUBTData(boolean isDispatcherExited) {//上一个页面的 PV UBT数据入队或写入数据库
        try {
            if (!pvUBTDataHolder.isEmpty()) {
                long endPageTime = System.currentTimeMillis();

                SubPack subPack = pvUBTDataHolder.pop();
                SubPack newSubPack = fillDuration(subPack, endPageTime);

                PageView pageView = new SubPack.Builder(newSubPack).pv.get(0);
                PageView newPageView = new PageView.Builder(pageView).sequence(createMsgSequenceNum()).build();

                List<PageView> newPVList = new ArrayList<PageView>();
                newPVList.add(newPageView);

                SubPack finalSubPack = new SubPack.Builder(newSubPack)
                        .pv(newPVList)
                        .build();

                short priority = DispatcherContext.getInstance().getPriorByType(
                        "m_pv", (short) 10);

                addToProtobufSend(finalSubPack, priority, "m_pv",
                        "2", isDispatcherExited);
            }
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage());
        }
    }

    /**
     * Internal channel for the agent's own metrics, such as fx.ubt.mobile.dataloss. It skips the
     * init and throttle checks, so rejected calls can still be reported.
     */
    private void sendMonitorMetric(String name, double value, Map<String, String> tag) {
        try {
            if (name == null || name.trim().length() < 1) {
                LogCatUtil.e(LogTag, "无效参数:name为空.Ignore sendMonitorMetric event.");

                return;
            }

            addMetricEvent(name, value, tag);

            LogCatUtil.i(LogTag, android.os.Process.myPid() + " invoke sendMonitorMetric.");
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        }
    }

    /**
     * Builds one m_metric record, version 3, at the configured m_metric priority. If tag lacks any
     * of sid, pvid, page or vid, the record uses the agent's page-view id, page, session and vid,
     * gets a message sequence number and carries global variables. If all four are present, it
     * reports those values instead: vid replaces the agent vid, global variables are left out and
     * no sequence number is set.
     */
    private void addMetricEvent(String name, double value, Map<String, String> tag) {
        short priority = DispatcherContext.getInstance().getPriorByType(
                "m_metric", (short) 3);

        if (isNativeDeltaMetric(tag)) {
            int currentPvid = DispatcherContext.getInstance().getConfigInt(
                    "UBT_PVID", -1);

            UserMetric newUserMetric = genMetricBodyData(
                    currentPvid == -1 ? prevPageViewID.get() : currentPvid,
                    prevPageID, name, value, tag);

            UserMetric protobufMetric = new UserMetric.Builder(newUserMetric)
                    .sequence(createMsgSequenceNum())
                    .build();

            List<UserMetric> metricList = new ArrayList<UserMetric>();
            metricList.add(protobufMetric);

            SubPack subPack = new SubPack.Builder()
                    .metric(metricList)
                    .build();

            addPackProtobuf(subPack, true, priority, "m_metric",
                    "3");

        } else {//tag 中已带有 sid、pvid、page、vid，按其指定值上报
            // By this point all four tags are non-empty. A pvid or sid that is not an integer
            // throws NumberFormatException, and the calling method's catch logs it, so the metric
            // is not sent.
            int pvid = TextUtils.isEmpty(tag.get("pvid")) ? -1
                    : Integer.parseInt(tag.get("pvid"));

            String page = TextUtils.isEmpty(tag.get("page")) ? "-1" : tag.get("page");
            String customVid = TextUtils.isEmpty(tag.get("vid")) ? "-1" : tag.get("vid");

            int sidInt = TextUtils.isEmpty(tag.get("sid")) ? -1
                    : Integer.parseInt(tag.get("sid"));

            UserMetric newUserMetric = genMetricBodyData(pvid, page, name, value, tag);
            // Replaces the sid set in genMetricBodyData; getAndUpdateSID still ran there and may
            // have started a new session.
            UserMetric protobufMetric = new UserMetric.Builder(newUserMetric)
                    .sid((long) sidInt)
                    .build();

            List<UserMetric> metricList = new ArrayList<UserMetric>();
            metricList.add(protobufMetric);

            SubPack subPack = new SubPack.Builder()
                    .metric(metricList)
                    .build();

            addPackProtobuf(subPack, false, priority, "m_metric",
                    "3", customVid);
        }
    }

    /**
     * Builds a non-real-time metric body with a copy of the tags. Every tag entry, including sid,
     * pvid, page and vid, is also sent as a metric tag, and the sequence number is left to the
     * caller.
     */
    private UserMetric genMetricBodyData(int currentPvid, String currentPage,
                                         String name, double value, Map<String, String> tag) {
        if (tag == null) {
            tag = new HashMap<String, String>();
        } else {
            tag = new HashMap<String, String>(tag);
        }

        UserMetric.Builder userMetricBuilder = new UserMetric.Builder();
        userMetricBuilder.ts(System.currentTimeMillis());
        userMetricBuilder.sid((long) getAndUpdateSID());
        userMetricBuilder.pvid((long) currentPvid);
        userMetricBuilder.page(currentPage);
        userMetricBuilder.metric_name(name);
        userMetricBuilder.metric_value(value);
        userMetricBuilder.realtime(0);

        List<MapFieldEntry> metricTags = new ArrayList<MapFieldEntry>();
        for (String key : tag.keySet()) {
            metricTags.add(new MapFieldEntry(key, tag.get(key)));
        }
        userMetricBuilder.tags(metricTags);

        return userMetricBuilder.build();
    }

    /**
     * Sets duration to pageEndTime minus the view's start ts: a view started at ts 1,000 and
     * flushed at 4,500 gets duration 3,500 ms. A subpack with no page view is returned unchanged.
     */
    private SubPack fillDuration(SubPack subPack, long pageEndTime) {
        SubPack newSubPack = null;

        try {
            if (subPack.pv.size() <= 0) {
                return subPack;
            }

            PageView pageView = subPack.pv.get(0);

            if (pageView == null) {
                return newSubPack;
            }

            long originBeginTs = pageView.ts;
            long duration = pageEndTime - originBeginTs;

            PageView newPageView = new PageView.Builder(pageView)
                    .duration(duration)
                    .build();

            List<PageView> newPVList = new ArrayList<PageView>();
            newPVList.add(newPageView);

            newSubPack = new SubPack.Builder(subPack).pv(newPVList).build();
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage());
        }

        return newSubPack;
    }

    /**
     * Returns true, meaning the agent's own context is used, when tag is null or empty or lacks
     * any of the four keys. Only a tag with all four non-empty counts as supplying its own
     * context.
     */
    private boolean isNativeDeltaMetric(Map<String, String> tag) {
        if (tag == null || tag.isEmpty()) {
            return true;
        }

        if (TextUtils.isEmpty(tag.get("sid"))
                || TextUtils.isEmpty(tag.get("pvid"))
                || TextUtils.isEmpty(tag.get("page"))
                || TextUtils.isEmpty(tag.get("vid"))) {
            return true;
        }

        return false;
    }

    /**
     * Next value of the message counter shared by actions, metrics, traces, page views and hybrid
     * page starts. synchronized orders threads of this process, and the FileLock is held from read
     * to write for processes sharing the file. For example, if the file holds 41, then 42 is
     * written and returned. If read returns -1, a new channel is opened instead of writing and 0
     * is returned; on an exception the value reached so far is returned, which is 0 if the read
     * failed.
     */
    private synchronized long createMsgSequenceNum() {
        FileLock fileLock = null;
        long currentSeq = 0;

        try {
            fileLock = msgSequenceNumFile.lock();
            long prevSeq = msgSequenceNumFile.read();
            currentSeq = prevSeq + 1;

            LogCatUtil.i(LogTag, Thread.currentThread().getName() +
                    " createMsgSequenceNum: " + currentSeq + "\n");

            if (prevSeq == -1) {
                msgSequenceNumFile.getNewChannel();
            } else {
                msgSequenceNumFile.write(currentSeq);
            }
        } catch (Exception e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        } finally {
            msgSequenceNumFile.unLock(fileLock);
        }

        return currentSeq;
    }

    /**
     * Same scheme as createMsgSequenceNum on the monitor counter file, so monitor numbers run on
     * their own.
     */
    private synchronized long createMonitorSequenceNum() {
        FileLock fileLock = null;
        long currentSeq = 0;

        try {
            fileLock = monitorSequenceNumFile.lock();
            long prevSeq = monitorSequenceNumFile.read();
            currentSeq = prevSeq + 1;

            LogCatUtil.i(LogTag, Thread.currentThread().getName() +
                    " createMonitorSequenceNum: " + currentSeq + "\n");

            if (prevSeq == -1) {
                monitorSequenceNumFile.getNewChannel();
            } else {
                monitorSequenceNumFile.write(currentSeq);
            }
        } catch (Exception e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        } finally {
            monitorSequenceNumFile.unLock(fileLock);
        }

        return currentSeq;
    }

    /**
     * Same scheme on the hybrid counter file, used only by trackJSLog.
     */
    private synchronized long createHybridSequenceNum() {
        FileLock fileLock = null;
        long currentSeq = 0;

        try {
            fileLock = hybridSequenceNumFile.lock();
            long prevSeq = hybridSequenceNumFile.read();
            currentSeq = prevSeq + 1;

            LogCatUtil.i(LogTag, Thread.currentThread().getName() +
                    " createHybridSequenceNum: " + currentSeq + "\n");

            if (prevSeq == -1) {
                hybridSequenceNumFile.getNewChannel();
            } else {
                hybridSequenceNumFile.write(currentSeq);
            }
        } catch (Exception e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
        } finally {
            hybridSequenceNumFile.unLock(fileLock);
        }

        return currentSeq;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Outside the main process the id comes from config, since native page views advance the
     * in-memory counter only in the main process.
     */
    public int getPrevPageViewID() {
        if (!isRunInMainProcess()) {
            return DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
        } else {
            return prevPageViewID.get();
        }
    }

    /**
     * Like getAndUpdateSID but read-only: it never rolls the session or touches the last action
     * time.
     */
    public int getSessionID() {
        int tempSID;

        if (!isRunInMainProcess()) {
            tempSID = DispatcherContext.getInstance().getConfigInt("UBT_SID", 0);

            if (tempSID == 0) {//无配置信息
                tempSID = sid.get();
            }
        } else {
            tempSID = sid.get();
        }

        return tempSID;
    }

    @Override
    public String startHybridPage(String pageId) {
        // Starts a web page shown inside the app and returns as JSON the context its script needs:
        // ver, vid, sid, previous page ppi, previous page-view id ppv, the new pvid and a message
        // sequence number. For example, previous page A with pvid 4 gives ppi A, ppv 4 and pvid 5.
        // No view is held or sent; only the page id and UBT_PVID change.
        Map<String, String> startDataMap = new HashMap<String, String>();
        startDataMap.put("ver", "1.0");

        startDataMap.put("vid", vid);
        startDataMap.put("sid", String.valueOf(getSessionID()));

        startDataMap.put("ppi", prevPageID);
        // ppv is read before the increment below. In a non-main process it comes from config,
        // while pvid comes from the local counter.
        startDataMap.put("ppv", String.valueOf(getPrevPageViewID()));

        startDataMap.put("pvid", String.valueOf(prevPageViewID.incrementAndGet()));
        startDataMap.put("seq", String.valueOf(createMsgSequenceNum()));

        prevPageID = pageId;
        DispatcherContext.getInstance().updateConfig("UBT_PVID",
                String.valueOf(prevPageViewID.get()));

        LogCatUtil.i(LogTag, "Start Hybrid Page Json:" + JSON.toJSONString(startDataMap) + "\n");

        return JSON.toJSONString(startDataMap);
    }

    /**
     * Hybrid 的Tracelog方法
     *
     * @param traceLog 包含 priority、dataType(uinfo / t / restiming)、c:[pi,vid,sid,pvid]、d 等字段
     * @return 返回处理结果
     */
    @Override
    public boolean trackJSLog(String actionType, Map traceLog) {
        // Turns one log from the hybrid page's script into an m_hybrid record, version 1. priority
        // must be a numeric string and c a JSON array whose first element is the page id; a
        // missing or malformed field throws and the catch returns false. Entries 1 to 3 of c are
        // overwritten with vid, session and page-view id, d is reshaped by dataType, and
        // afterwards the page id from c becomes the current page and UBT_PVID is saved.
        try {
            Map<String, Object> jsTraceDataMap;
            if (traceLog == null) {
                jsTraceDataMap = new HashMap<String, Object>();
            } else {
                jsTraceDataMap = new HashMap<String, Object>(traceLog);
            }
            int currentPvid = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
            String priorityStr = (String) jsTraceDataMap.get("priority");
            // Short.parseShort throws for a null or non-numeric priority, so such a log returns
            // false; a value of 0 or below falls back to the configured m_hybrid priority.
            short priority = checkPriority("m_hybrid",
                    Short.parseShort(priorityStr));

            int realtime = (priority == 99 ? 1 : 0);

            String dataType = (String) jsTraceDataMap.get("dataType");

            currentPvid = currentPvid == -1 ? prevPageViewID.get() : currentPvid;
            String customVid = vid;
            String customSid = String.valueOf(getAndUpdateSID());

            Hybrid.Builder builder = new Hybrid.Builder();
            // Hybrid records are numbered from their own counter file.
            builder.sequence(createHybridSequenceNum());
            builder.ts(System.currentTimeMillis());
            builder.sid(Long.valueOf(customSid));
            builder.type(dataType);
            builder.realtime(realtime);
            //构建common字段
            JSONArray commonKey = JSONObject.parseArray((String) jsTraceDataMap.get("c"));
            String customPi = commonKey.getString(0);
            String customD = (String) jsTraceDataMap.get("d");

            // A uinfo log starts a page. Positions 1 and 2 of the d array get the previous page id
            // and page-view id, then the counter is incremented, so this record and later ones
            // carry the new pvid.
            if ("uinfo".equals(dataType)) {//js首次返回的页面信息
                JSONArray dataKey = JSONObject.parseArray(customD);
                dataKey.set(1, prevPageID);
                dataKey.set(2, String.valueOf(getPrevPageViewID()));

                customD = dataKey.toJSONString();

                currentPvid = prevPageViewID.incrementAndGet();
            } else if ("t".equals(dataType)) {//trace上报
                // A t log gets a pv field that joins vid, session and page-view id with dots, such
                // as v1.7.12 for vid v1, sid 7 and pvid 12. It also gets the page id, and is then
                // wrapped in a one-element array.
                Map<String, Object> dataKey = JSON.parseObject(customD);

                String pvInfo = String.format("%s.%s.%s", customVid, customSid, String.valueOf(currentPvid));

                dataKey.put("pv", pvInfo);
                dataKey.put("pi", customPi);

                List<Map<String, Object>> dataKeyList = new ArrayList<Map<String, Object>>();
                dataKeyList.add(dataKey);

                customD = JSONObject.toJSONString(dataKeyList);
            } else if ("restiming".equals(dataType)) {//ajax请求上报
                // restiming data is wrapped unchanged in a one-element array; any other type keeps
                // d as it came.
                JSONObject dataKey = JSON.parseObject(customD);

                List<JSONObject> dataKeyList = new ArrayList<JSONObject>();
                dataKeyList.add(dataKey);

                customD = JSONObject.toJSONString(dataKeyList);
            }

            // Runs after the dataType branches, so a uinfo log reports the incremented page-view
            // id.
            commonKey.set(1, customVid);
            commonKey.set(2, customSid);
            commonKey.set(3, String.valueOf(currentPvid));

            builder.common(commonKey.toJSONString());

            builder.pvid((long) currentPvid);
            builder.page(customPi);
            builder.data(customD);

            List<Hybrid> hybridList = new ArrayList<Hybrid>();
            hybridList.add(builder.build());

            addPackProtobuf(new SubPack.Builder()
                            .hybrid(hybridList)
                            .build(),
                    true,
                    priority, "m_hybrid",
                    "1");

            // Set for every dataType, not only uinfo, so later native records carry the web page
            // id.
            prevPageID = customPi;

            DispatcherContext.getInstance().updateConfig("UBT_PVID",
                    String.valueOf(prevPageViewID.get()));
        } catch (Throwable e) {
            LogCatUtil.e(LogTag, e.getMessage());

            return false;
        }

        LogCatUtil.d(LogTag, android.os.Process.myPid() + " invoke trackJSLog.");

        return true;
    }

    /**
     * Handles a scanned link. When its scheme matches, the query string is taken as a target URL,
     * and vid, cid, the UID global variable, a copy of meta and the environment are posted there
     * as JSON on a new thread. Returns true once the post starts, without waiting for a reply.
     * Returns false for another scheme, for a target whose authority is not in the configured
     * server list, or on any exception.
     */
    public boolean processURL(final String scanURL) {
        boolean result = false;

        try {
            Uri parseUri = Uri.parse(scanURL);
            String scheme = parseUri.getScheme();

            // A URL without a scheme gives null here; the resulting exception is caught and yields
            // false.
            if (scheme.equals("ctrip-ubt")) {
                final String url = parseUri.getQuery();
                // 只发往已配置的采集服务器(UBT_SERVER_IPLIST 中的 ip:port)
                if (!ConnectionIPByPing.getInstance().getConfigServerIPList().contains(Uri.parse(url).getEncodedAuthority())) {
                    return false;
                }
                HashMap<String, Object> postModel = new HashMap<String, Object>();
                postModel.put("vid", vid);
                postModel.put("cid", clientCode);
                Object uid = envMap.get("UID");
                // uid is sent as null when no UID global variable was set.
                postModel.put("uid", uid == null ? null : uid.toString());
                synchronized (meta) {
                    // Copied under the lock so serialization does not race with the network
                    // receiver writing to meta.
                    postModel.put("meta", new HashMap<String, String>(meta));
                }
                // currentEnv is null before init; the exception from toString is caught and yields
                // false.
                postModel.put("env", currentEnv.toString());

                final String postData = JSON.toJSONString(postModel);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = HttpDownUtil.sendPost(url, postData);

                        LogCatUtil.d(LogTag, "processURL the post response is:" + response);
                    }
                }).start();

                // Set as soon as the thread starts; the post's response is only logged.
                result = true;
            }
        } catch (Throwable e) {
            result = false;
            LogCatUtil.d(LogTag, "processURL exception.");
        }

        return result;
    }
}
