/*
 * Keeps one process-wide ConnectionPool built with NetworkConfig.poolSize, evicts idle connections
 * on a background timer, and tracks running tasks so they can be cancelled by token. The first
 * getInstance call builds the pool and starts a single-thread scheduler that calls
 * doScanConnectionPool repeatedly. addTask, removeTask and cancelTaskByToken share the static task
 * set under the singleton's monitor.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;

import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
*    通过ConnectionPool进行连接池的管理，并记录正在执行的tasks，很多功能通过ConnectionPool实现
*/
public class KeepAliveManager {
    /**
     * volatile so that the unlocked first read in getInstance sees a fully constructed manager,
     * not a partly built one.
     */
    private static volatile KeepAliveManager instance = null;

    /**
     * Static but guarded by the singleton's monitor; every access goes through a synchronized
     * method or block.
     */
    private static HashSet<Task> tasks = new HashSet<Task>(20);

    private ConnectionPool connectionPool = null;
    /** 用于周期扫描连接池 */
    private ScheduledExecutorService scheduler = null;

    private KeepAliveManager() {
        connectionPool = new ConnectionPool(NetworkConfig.poolSize);

        scheduler = Executors.newScheduledThreadPool(1);
        // Runs one second after creation and then scanTimeInterval seconds after each run
        // finishes. The catch matters because an exception escaping a scheduleWithFixedDelay task
        // cancels all later runs.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    doScanConnectionPool();
                    CommLogUtil.e("keepalive_manager", "心跳扫描扫描连接池完成");
                } catch (Exception e) {
                    CommLogUtil.e("keepalive_manager", "心跳扫描扫描连接池出现异常");
                }
            }
        }, 1, NetworkConfig.scanTimeInterval, TimeUnit.SECONDS);

    }

    public static KeepAliveManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        } 

        return instance;


    }

    /**
    * 周期定制扫描连接池中每个连接的空闲时间
    * 如果超过规定的时间，就从连接池中移除
    */
    @SuppressLint("UseValueOf")
    public void doScanConnectionPool() throws InterruptedException {
        long keepAliveTime = NetworkConfig.unusedKeepAliveTime;
        for (KeepAliveConnection conn : connectionPool.getAllConnections()) {
            // Strict comparison against the 30000 ms default: a connection last used 31 s ago is
            // handed back with remove status, while one used exactly 30 s ago stays.
            if (System.currentTimeMillis() - conn.getLastUseTime() > keepAliveTime) {
                connectionPool.returnObject(conn, ConnectionStatus.remove);
            }
        }
    }

    public void closeAll() {
        KeepAliveManager.getInstance().getConnectionPool().closeAll();
    }

    public synchronized void addTask(Task task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public synchronized void removeTask(Task task) {
        if (task != null && tasks.contains(task)) {
            tasks.remove(task);
        }
    }

    /**
     * Matches are collected under the lock and cancelled after it is released, so Task.cancel runs
     * without holding the manager's monitor; removeTask then takes the lock again for each match.
     * A null token throws NullPointerException.
     */
    public void cancelTaskByToken(String token) {
        HashSet<Task> tempTaskSet = new HashSet<Task>(20);

        synchronized (this) {
            for (Task task : tasks) {
                if (token.equals(task.getToken())) {
                    tempTaskSet.add(task);
                }
            }
        }

        for (Task task : tempTaskSet) {
            task.cancel();
            removeTask(task);
        }
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

}
