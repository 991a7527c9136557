/*
 * Receives push-message broadcasts, drops repeats and expired messages, and re-broadcasts the rest
 * inside the app's own package to a receiver action chosen from the local app id. Repeat detection
 * uses an in-memory set of records mirrored in a tab-separated text file under the SDK directory.
 * The static initializer loads that file, prunes records older than three days and rewrites it
 * before any broadcast is checked. onReceive calls isDuplicate and then appendToCache, which adds
 * the record to the set and appends one line, falling back to a full rewrite if the append fails.
 * Every cache helper is static synchronized, so they all share the class lock.
 */
package ctrip.android.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Instances hold no state of their own; the duplicate cache is static and shared by every
 * broadcast handled in the process.
 */
public class PushMsgCenter extends BroadcastReceiver { // 消息分发中心

    /**
     * Extra keys read from the incoming intent; the whole extras bundle is copied onto the
     * forwarded broadcast, so receivers read the same keys.
     */
    public static final String PARAM_PUSH_MSG_ACID = "PARAM_PUSH_MSG_ACID";
    public static final String PARAM_PUSH_MSG_MID = "PARAM_PUSH_MSG_MID";
    public static final String PARAM_PUSH_MSG_EXPIRED = "PARAM_PUSH_MSG_EXPIRED";
    public static final String PARAM_PUSH_MSG_TITLE = "PARAM_PUSH_MSG_TITLE";
    public static final String PARAM_PUSH_MSG_BODY = "PARAM_PUSH_MSG_BODY";
    public static final String PARAM_PUSH_MSG_EXT = "PARAM_PUSH_MSG_EXT";
    public static final String PARAM_PUSH_MSG_TYPE = "PARAM_PUSH_MSG_TYPE";

    /** 缓存已收消息记录的集合。用于避免短时间内收到重复消息产生重复通知。
     */
    static private HashSet<CacheRecord> receivedRecords;

    /**
     * 缓存已收消息记录文件
     */
    final static private String cacheFilePath;

    /**
     * Runs in a fixed order: parse fields, check for a repeat, record the message, then check
     * expiry and route. Because recording happens before the expiry check, an expired message is
     * still cached, and a later copy of it is treated as a repeat.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.d("MsgCenter", "消息中心收到消息");

        if (intent != null) { // 收到消息
            String acid = intent.getStringExtra(PARAM_PUSH_MSG_ACID);
            String mid = intent.getStringExtra(PARAM_PUSH_MSG_MID);
            String expired = intent.getStringExtra(PARAM_PUSH_MSG_EXPIRED);
            String title = intent.getStringExtra(PARAM_PUSH_MSG_TITLE);
            String body = intent.getStringExtra(PARAM_PUSH_MSG_BODY);
            String ext = intent.getStringExtra(PARAM_PUSH_MSG_EXT);
            // Falls back to the main app's id "1" when acid has no usable prefix.
            String appId = "1";
            int posAcid = -1;
            try {
                // The app id is the text before the first underscore: "5001_abc" gives "5001",
                // while "abc" (index -1) and "_abc" (index 0) keep "1". A null acid throws here
                // and is caught, which also keeps "1".
                posAcid = acid.indexOf("_");
                if (posAcid > 0) {
                    appId = acid.substring(0, posAcid);
                }
            } catch (Exception e) {
                PushLog.d("MsgCenter", "未能从acid中解析出appId:" + acid);
            }
            PushLog.d("MsgCenter", "消息acid：" + acid);
            PushLog.d("MsgCenter", "消息appId：" + appId);
            PushLog.d("MsgCenter", "消息mid：" + mid);
            PushLog.d("MsgCenter", "消息expired：" + expired);
            PushLog.d("MsgCenter", "消息title：" + title);
            PushLog.d("MsgCenter", "消息body：" + body);
            PushLog.d("MsgCenter", "消息ext：" + ext);

            // Expiry must be exactly yyyy-MM-dd HH:mm:ss in the device's default time zone; a null
            // or unparseable value leaves expiredDate null, which the check below treats as
            // expired.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date expiredDate = null;
            try {
                expiredDate = sdf.parse(expired);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 判重
            if (!isDuplicate(mid, body)) {
                // Only messages not seen before get this far; a null mid or body is never judged a
                // repeat, and appendToCache stores nothing for a null body.
                PushLog.d("MsgCenter", "新消息：ID=" + mid + ",MSG=" + body);

                // 写入缓存
                appendToCache(mid, body);

                // 判断过期
                if (expiredDate == null
                        || expiredDate.getTime() < System.currentTimeMillis()) {
                    // A message whose expiry time has passed is logged and dropped without any
                    // broadcast.
                    PushLog.d("MsgCenter", "过期消息：expired=" + expired);
                } else {
                    // 判定目的地
                    Intent i = new Intent();
                    String localAppId = PushConfig.getAppId(context);
                    // A local app id of "1" takes every message whatever its acid prefix; any
                    // other app only takes messages whose prefix equals its own id, e.g. local
                    // "5001" forwards "5001_x" and ignores "6002_x".
                    if ("1".equals(localAppId)) { // 接收主app的消息
                        PushLog.d("MsgCenter", "主app，发往ctrip.android.view.push.receiver");
                        i.setAction("ctrip.android.view.push.receiver");
                    } else if (localAppId.equals(appId)) { // 发往从app
                        PushLog.d("MsgCenter", "发往ctrip.android.pushsdk.receiver." + localAppId);
                        i.setAction("ctrip.android.pushsdk.receiver." + localAppId);
                    } else { // 发到其他的
                        PushLog.d("MsgCenter", "非本App的消息，忽略。");
                        return;
                    }
                    // The full original extras are forwarded, not just the fields parsed above.
                    if (intent.getExtras() != null) {
                        i.putExtras(intent.getExtras());
                    }
                    // Restricting the broadcast to this app's package keeps other installed apps
                    // from receiving the message.
                    i.setPackage(context.getPackageName());
                    context.sendBroadcast(i);
                }
            } else {
                PushLog.d("MsgCenter", "重复消息：ID=" + mid + ",MSG=" + body);
            }
        }
        PushLog.d("MsgCenter", "===========================");
    }

    /**
     * 判断是否是重复消息
     *
     * @param id  消息id
     * @param msg 消息体
     * @return 如果有重复消息则返回true， 否则返回false
     */
    synchronized static private boolean isDuplicate(String id, String msg) {
        // A null id or body cannot be compared, so such a message always passes as new.
        if (id == null || msg == null) {
            return false;
        }
        // Normalised exactly as appendToCache stores content, so a body containing line breaks
        // still matches its stored copy.
        msg = msg.replace('\r', ' ').replace('\n', ' ').replace('\t', ' '); // 这些字符存到缓存文件里面会导致记录写到多行
        Iterator<CacheRecord> iter = receivedRecords.iterator(); // 遍历队列查找是否收到过
        long curDate = System.currentTimeMillis();
        while (iter.hasNext()) {
            CacheRecord record = iter.next();
            // An id match counts at any age as long as the record has not been pruned; a content
            // match counts only within 24 hours (86,400,000 ms), so identical text arriving 30
            // hours later is delivered again.
            if (id.equals(record.messageId)) {
                PushLog.d("MsgCenter", "CACHE中找到id：" + id);
                return true;
            } else if (msg.equals(record.content)
                    && (curDate - record.timestamp < 24 * 3600 * 1000)) {
                // 24小时内相同的消息内容也算重复
                PushLog.d("MsgCenter", "CACHE中找到内容：" + msg);
                return true;
            }
        }
        return false;
    }

    /**
     * 从缓存文件中读取已收记录队列，存入队列中
     */
    synchronized static private void loadCache() {
        PushLog.d("MsgCenter", "从文件中读取已收消息列表");
        File file = new File(cacheFilePath);
        // 如果不存在cache文件，则新建一个。
        if (!file.exists()) {
            // Creating an empty file on first run lets the read loop proceed; if creation fails,
            // the file and memory are both cleared and the process runs with an empty cache.
            try {
                if (!file.createNewFile()) {
                    PushLog.d("MsgCenter", "读取cache文件：创建接收列表文件失败。");
                    clearCache();
                    return;
                }
            } catch (IOException e) {
                PushLog.d("MsgCenter", "读取cache文件：创建接收列表文件失败。" + stackTraceToString(e));
                clearCache();
                return;
            }
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                // 解析字符串，还原记录。
                // 字符串的格式为：MessageID\tTimestampMS\tReadableDateTime\tContent
                try {
                    // parts[0] is the id, parts[1] the millisecond timestamp and parts[3] the
                    // content; parts[2], the readable date, is never read back. String.split drops
                    // trailing empty fields, so a line with empty content has three parts and is
                    // skipped by the catch below, as is a line with a non-numeric timestamp.
                    String[] parts = line.split("\\t");
                    CacheRecord record = new CacheRecord();
                    record.messageId = parts[0];
                    record.timestamp = Long.parseLong(parts[1]);
                    record.content = parts[3];
                    receivedRecords.add(record);
                } catch (Exception e) {
                    PushLog.d("MsgCenter", "cache行解析错误！" + line);
                    PushLog.d("MsgCenter", stackTraceToString(e));
                }
            }
        } catch (Exception e) {
            PushLog.d("MsgCenter", "读取消息cache列表文件失败。" + stackTraceToString(e));
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空缓存文件和内存队列
     */
    synchronized static private void clearCache() {
        PushLog.d("MsgCenter", "清空cache文件和内存列表");
        File file = new File(cacheFilePath);
        // If the file does not exist, File.delete just returns false and the in-memory set is
        // still cleared.
        file.delete();
        receivedRecords.clear();
    }

    /**
     * 移除超过3天（72小时）的记录
     *
     * @return 如果有过期记录被删除则返回true， 否则返回false
     */
    synchronized static private boolean removeExpired() {
        PushLog.d("MsgCenter", "清除过期消息");
        boolean rmdFlag = false;
        Iterator<CacheRecord> iter = receivedRecords.iterator(); // 遍历队列删除过期消息
        long curTime = System.currentTimeMillis();
        while (iter.hasNext()) {
            CacheRecord item = iter.next();
            // Three days is 259,200,000 ms, which fits in an int; a record received 80 hours ago
            // is removed, one received 70 hours ago stays.
            if (curTime - item.timestamp > 3 * 24 * 3600 * 1000) { // 超过3天删除
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the set.
                iter.remove();
                rmdFlag = true;
            }
        }
        if (!rmdFlag) {
            PushLog.d("MsgCenter", "竟然一条都删不掉，泪流满面");
        }
        return rmdFlag;
    }

    /**
     * 将内容完全重写入Cache文件，失败时最多尝试3次。
     */
    synchronized static private void rewriteCacheFile() {
        PushLog.d("MsgCenter", "更新已收消息列表到文件");
        File file = new File(cacheFilePath);
        int maxTry = 3;
        boolean flagNeedRetry = true;
        // maxTry is decremented in the loop test, so the log below numbers the attempts 1, 2 and
        // 3.
        while (maxTry-- > 0 && flagNeedRetry) {
            PushLog.d("MsgCenter", "尝试写入文件：第" + (3 - maxTry) + "次");
            try {
                // Each attempt deletes and recreates the file before opening it in append mode, so
                // writing starts from an empty file; an IOException here skips the write and moves
                // to the next attempt.
                file.delete();
                file.createNewFile();
                // Cleared once the file is created; a failure in the write step sets it again,
                // giving another attempt while any remain.
                flagNeedRetry = false;
            } catch (IOException e) {
                PushLog.d("MsgCenter", "写入cache文件：创建接收列表文件失败。" + stackTraceToString(e));
                continue;
            }
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true), "UTF-8"));
                // Each record is written in the tab-separated layout that loadCache parses, one
                // per line, flushed after each record.
                for (CacheRecord record : receivedRecords) {
                    out.write(record.messageId); // MessageID
                    out.write('\t');
                    out.write(Long.toString(record.timestamp)); // TimestampMS
                    out.write('\t');
                    Date d = new Date(record.timestamp);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    out.write(sdf.format(d)); // ReadableDateTime
                    out.write('\t');
                    out.write(record.content); // Content
                    out.newLine();
                    out.flush();
                }
            } catch (Exception e) {
                PushLog.d("MsgCenter", "写入消息cache列表文件失败。" + stackTraceToString(e));
                flagNeedRetry = true;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 添加一条记录到缓存文件
     */
    synchronized private static void appendToCache(String messageId, String content) {
        // A null body is never stored, so it can never be matched by content later.
        if (content == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        CacheRecord record = new CacheRecord();
        record.messageId = messageId;
        record.content = content.replace('\r', ' ').replace('\n', ' ').replace('\t', ' '); // 这些字符存到缓存文件里面会导致记录写到多行
        record.timestamp = nowTime;
        // Pruning runs only when the set already holds more than 100 records, e.g. when the 102nd
        // distinct message arrives; the file is rewritten only if something was removed, because
        // appended lines cannot be deleted one by one.
        if (receivedRecords.size() > 100) { // 队列超过100条，删一下过期消息
            if (removeExpired()) { // 如果有过期消息被删除，则更新整个文件。
                rewriteCacheFile();
            }
        }
        // The record is added only after any rewrite above, so the append below writes its line
        // exactly once.
        receivedRecords.add(record); // 在队列中增加记录
        PushLog.d("MsgCenter", "追加到文件。");
        File file = new File(cacheFilePath);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "UTF-8"));
            out.write(record.messageId); // MessageID
            out.write('\t');
            out.write(Long.toString(record.timestamp)); // TimestampMS
            out.write('\t');
            Date d = new Date(record.timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            out.write(sdf.format(d)); // ReadableDateTime
            out.write('\t');
            out.write(record.content); // Content
            out.newLine();
            out.flush();
        } catch (Exception e) {
            PushLog.d("MsgCenter", "追加消息cache列表文件失败。" + stackTraceToString(e));
            // The record is already in the set at this point, so the full rewrite still persists
            // it.
            rewriteCacheFile();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将异常堆栈信息流转换为字符串。
     *
     * @param e 异常信息
     * @return 堆栈字符串
     */
    private static String stackTraceToString(Exception e) {
        // Also logs the exception itself; the collected trace bytes are decoded with the platform
        // default charset.
        PushLog.d("MsgCenter", "异常信息！" + e);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos, true);
        e.printStackTrace(pw);
        pw.flush();
        return new String(baos.toByteArray());
    }

    static {
        // The set must exist before loadCache, which fills it, and clearCache, which may empty it.
        receivedRecords = new HashSet<CacheRecord>();
        cacheFilePath = PushConfig.getSdkDir() + "/RECEIVED_CACHE_V1.txt";
        // Runs once, when the class is first used: load, drop records older than three days, then
        // rewrite so the file holds exactly the surviving records before the first broadcast is
        // checked.
        loadCache(); // 从文件中读取已收消息记录
        removeExpired(); // 将退出后已经过期的消息删除掉
        rewriteCacheFile(); // 写cache文件
    }

    /**
     * 缓存记录
     */
    private static class CacheRecord {
        /**
         * No equals or hashCode override, so the HashSet compares records by identity and keeps
         * each added record as a separate entry; lookups are linear scans.
         */
        String messageId;
        String content;
        long timestamp;
    }
}
