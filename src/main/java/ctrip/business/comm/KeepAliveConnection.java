/*
 * Gives a pooled connection that keeps one socket open across tasks, opening a new one only when
 * the current socket is missing, closed or not connected. Creation and last-use times let the pool
 * track age and idleness.
 */
package ctrip.business.comm;

public class KeepAliveConnection extends AbstractConnection {

    public KeepAliveConnection() {
        super();
        this.createTime = System.currentTimeMillis();
        this.lastUseTime = System.currentTimeMillis();
    }

    @Override
    public void connectWithTask(Task task) {

        if (task.isCanceled()) {
            return;
        } else if (!task.isSuccess()) {
            return;
        }
        // A reused socket only copies its ip and port onto the task for logging; a new socket
        // resets the request count.
        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            boolean isConfigured = configureServerWithTask(task, true);
            // If no server can be configured, this returns before lastUseTime is updated.
            if (!isConfigured)
                return;
            this.requestCount = 0;
            try {
                socket = SocketFactory.createSocket(ip, port);
            } catch (Exception e) {
                // A CONNECTION_FAIL recorded here is what leads doService to lower this IP's
                // weight.
                task.setFailType(TaskFailEnum.CONNECTION_FAIL);
                task.setException(e);
            }
        } else {
            task.setIpForLog(ip);
            task.setPortForLog(port);
        }
        this.lastUseTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        StringBuilder log = new StringBuilder();
        log.append("Conn").append(" [ip=").append(ip).append(", port=")
                .append(port).append(", createTime=").append(createTime)
                .append("]");
        return log.toString();
    }

}
