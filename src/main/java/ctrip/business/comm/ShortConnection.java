/*
 * Opens a fresh socket for each task and closes it once the inherited service routine finishes, so
 * no socket is reused. On a connect timeout, or when the task asks for a port retry, it walks the
 * service's port list and keeps the first socket that opens.
 */
package ctrip.business.comm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class ShortConnection extends AbstractConnection {

    @Override
    public String toString() {
        return "ShortConn [ip=" + ip + ", port=" + port
                + ", createTime=" + createTime + "]";
    }

    public ShortConnection() {
        createTime = System.currentTimeMillis();
        lastUseTime = System.currentTimeMillis();
    }

    @Override
    public void doServiceWithTask(Task task) {
        super.doServiceWithTask(task);

        closeConnection(); // 用完关闭连接

    }


    @Override
    public void connectWithTask(Task task) {
        if (task.isCanceled() ||
                !task.isSuccess()) {
            return;
        }

        if (!configureServerWithTask(task, false)) {
            return;
        }

        requestCount = 0;

        try {
            if (task.isNeedRetryPort()) {
                connectToAlternatePorts(task);
            } else {
                socket = SocketFactory.createSocket(ip, port);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before its superclass IOException. Only timeouts
            // fall back to other ports; other I/O errors fail the task at once.
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(e);

            connectToAlternatePorts(task);

        } catch (IOException e) {
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(e);
        }
    }

    private void connectToAlternatePorts(Task task){
        // The class-level lock serializes fallback attempts across all short connections.
        synchronized(ShortConnection.class){
            ArrayList<Integer> ports = NetworkConfig.isPaymentServices(task.getBusinessCode()) ?
                    NetworkConfig.getPaymentPorts() : NetworkConfig.getMainPorts();
            int failedPort = task.getPortForLog();
            for (int aPort : ports){
                // Skips the task's logged port. For example, after 8080 times out on the main
                // ports it tries 995 and then 28749, stopping at the first socket that opens. If
                // every port fails, the last exception stays on the task.
                if (aPort == failedPort) continue;
                if (!task.isSuccess())task.resetResult();
                try {
                    task.setPortForLog(aPort);
                    socket = SocketFactory.createSocket(ip, aPort);
                    break;
                } catch (IOException e) {//NOPMD
                    task.setFailType(TaskFailEnum.CONNECTION_FAIL);
                    task.setException(e);
                }
            }
        }
    }

}
