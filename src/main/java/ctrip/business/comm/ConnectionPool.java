/*
 * Bounded pool of keep-alive connections shared by tasks, guarded by one ReentrantLock whose
 * single condition waiting borrowers sleep on. getObject hands out an idle connection, or creates
 * one while below capacity, and marks it running. returnObject marks it idle again, or closes and
 * drops it when it is marked remove or has served enough requests, and wakes all waiters.
 * notifyWaitThread and closeAll also wake waiters, which lets canceled tasks leave the wait loop.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("UseValueOf")
public class ConnectionPool {
    /**
     * Maximum number of connections held at once, counting both running and idle ones.
     */
    private final int capacity;
    private final Lock lock = new ReentrantLock();
    /**
     * Signalled whenever a slot may have opened or a waiting task may have been canceled; each
     * waiter re-checks its loop condition after waking.
     */
    private Condition stateChanged = lock.newCondition();
    private List<KeepAliveConnection> connections = new LinkedList<KeepAliveConnection>();

    public ConnectionPool(int capacity) {
        this.capacity = capacity;
    }

    public List<KeepAliveConnection> getAllConnections() {
        lock.lock();
        // Returns a snapshot copy, so callers can iterate it without holding the lock while the
        // pool changes.
        LinkedList temp = new LinkedList<KeepAliveConnection>(connections);
        lock.unlock();
        return temp;
    }

    public KeepAliveConnection getObject(Task task) {
        KeepAliveConnection result = null;
        lock.lock();
        try {
            // 只有在 connections个数大于等于容量时需要等待。
            while (connections.size() >= this.capacity && findConnectionByStatus(ConnectionStatus.idle) == null && !task.isCanceled()) {
                try {
                    stateChanged.await();
                } catch (InterruptedException e) {
                }
            }
            // A canceled task gets null without changing the pool; the finally block still
            // releases the lock.
            if (task.isCanceled()){
                return result;
            }
            // Idle connections are reused before new ones are created, taking the first idle one
            // in list order.
            if (findConnectionByStatus(ConnectionStatus.idle) != null) {
                result = findConnectionByStatus(ConnectionStatus.idle);
            } else {
                // The wait loop only exits with a free slot or an idle connection, so a full pool
                // here breaks that rule and is reported as a failure.
                if (connections.size() >= this.capacity) {
                    throw new RuntimeException("Pool.getObject未知异常！");
                }
                result = new KeepAliveConnection();
                connections.add(result);
            }
            // Marking it running while still holding the lock keeps other borrowers from picking
            // the same connection.
            if (result != null)
                result.setStatus(ConnectionStatus.running);
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.GET_CONNECTION_FAIL);
            task.setException(e);
            return null;
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Linear scan that returns the first connection with the given status, or null; callers must
     * hold the lock.
     */
    private KeepAliveConnection findConnectionByStatus(ConnectionStatus status) {
        KeepAliveConnection result = null;
        Iterator<KeepAliveConnection> iterator = connections.iterator();
        while (iterator.hasNext()) {
            KeepAliveConnection connection = iterator.next();
            if (connection.getStatus() == status) {
                result = connection;
                break;
            }
        }
        return result;
    }

    /**
     * A null connection is ignored. Returning one with status running only updates its status and
     * wakes no waiter.
     */
    public void returnObject(KeepAliveConnection connect, ConnectionStatus status) {
        if (null != connect) {
            lock.lock();
            try {
                connect.setStatus(status);
                if (status == ConnectionStatus.idle) {
                    // A connection that has served keepAliveRequestCount requests or more is
                    // closed and dropped instead of reused, which frees a slot for a new one.
                    if (connect.getRequestCount() >= NetworkConfig.keepAliveRequestCount) {
                        connect.closeConnection();
                        connections.remove(connect);
                    }
                    stateChanged.signalAll();
                } else if (status == ConnectionStatus.remove) {
                    connect.closeConnection();
                    connections.remove(connect);
                    stateChanged.signalAll();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Wakes every waiter without changing the pool, so a task canceled while waiting sees its flag
     * and leaves getObject.
     */
    public void notifyWaitThread() {
        lock.lock();
        try {
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes and forgets every connection, then wakes waiters, who find free slots and create new
     * connections.
     */
    public void closeAll() {
        lock.lock();
        try {
            Iterator<KeepAliveConnection> iterator = connections.iterator();
            while (iterator.hasNext()) {
                KeepAliveConnection connection = iterator.next();
                connection.closeConnection();
            }
            connections.clear();
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
