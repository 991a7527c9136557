/*
 * Runs one request/response exchange over a socket. doServiceWithTask lets the subclass connect,
 * writes the task's request bytes and reads an 8-byte ASCII length. It then reads exactly that
 * many body bytes into the task. Each failing step records its own TaskFailEnum on the task and
 * returns early, so callers check the task rather than catch exceptions. configureServerWithTask
 * fills the ip and port fields from SocketFactory for the subclass to connect with.
 */
package ctrip.business.comm;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import ctrip.foundation.util.StringUtil;

/**
 * 一条到服务器的连接. 一次请求: 发出 task 的请求数据, 读 8 位长度, 再读该长度的响应(处理方式 4 位 + 版本 2 位 + 数据).
 */
public abstract class AbstractConnection {

    /** 响应长度字段的宽度 */
    public static final int RESPONSE_LENGTH_WIDTH = 8;

    protected String ip = "";
    protected int port = 0;
    protected Socket socket = null;
    protected long createTime = 0;
    protected long lastUseTime = 0;
    protected int requestCount = 0;
    private ConnectionStatus status = ConnectionStatus.idle;

    /** 建立(或复用) socket; 失败时记在 task 上 */
    public abstract void connectWithTask(Task task);

    public void doServiceWithTask(Task task) {
        task.setConnection(this);
        long connectStart = System.currentTimeMillis();
        connectWithTask(task);
        task.setConnectionTime(System.currentTimeMillis() - connectStart);
        // The connect time is recorded first; sending is skipped if the connect step canceled or
        // failed the task or left no socket.
        if (task.isCanceled() || !task.isSuccess() || socket == null) {
            return;
        }
        try {
            // The read timeout comes from each request entity, so one connection can use a
            // different timeout per request.
            socket.setSoTimeout(NetworkConfig.getReadTimeOut(task.getRequestEntity()));
            OutputStream out = socket.getOutputStream();
            out.write(task.getRequestData());
            out.flush();
            // requestCount counts sends on this connection across all tasks, while the task's own
            // count tracks its attempts.
            requestCount++;
            task.setRequestCount(task.getRequestCount() + 1);
        } catch (IOException e) {
            task.setFailType(TaskFailEnum.SEND_DATA_FAIL);
            task.setException(e);
            return;
        }
        DataInputStream in;
        int length;
        try {
            in = new DataInputStream(socket.getInputStream());
            byte[] lengthBytes = new byte[RESPONSE_LENGTH_WIDTH];
            in.readFully(lengthBytes);
            // Surrounding whitespace is trimmed, e.g. "     120" gives 120. The text is parsed
            // only when StringUtil.isNumString returns 1; otherwise length is -1.
            String lengthText = new String(lengthBytes, "ASCII").trim();
            length = StringUtil.isNumString(lengthText) == 1 ? Integer.parseInt(lengthText) : -1;
        } catch (IOException e) {
            task.setFailType(TaskFailEnum.RECEIVE_LENGTH_FAIL);
            task.setException(e);
            return;
        }
        // At least 6 bytes are needed for the 4-digit handling type and 2-digit version prefix; a
        // -1 from a bad length field also ends here.
        if (length < 6) {
            task.setFailType(TaskFailEnum.RESPONSE_LENGTH_INVALID);
            return;
        }
        try {
            byte[] body = new byte[length];
            in.readFully(body);
            task.setResponseLength(length);
            task.setResponseData(body);
        } catch (IOException e) {
            task.setFailType(TaskFailEnum.RECEIVE_BODY_FAIL);
            task.setException(e);
            return;
        }
        // lastUseTime changes only after a complete exchange, never after a failed step.
        lastUseTime = System.currentTimeMillis();
    }

    /** 按环境和服务号取服务器地址; 取不到时 task 失败(GET_IP_FAIL) 并返回 false */
    public boolean configureServerWithTask(Task task, boolean isLong) {
        String businessCode = task.getBusinessCode();
        ip = SocketFactory.getIP(businessCode);
        port = SocketFactory.getPort(isLong, businessCode);
        task.setIpForLog(ip);
        task.setPortForLog(port);
        // ip and port are logged on the task before the check, so a failed lookup still shows what
        // was tried.
        if (StringUtil.emptyOrNull(ip) || port <= 0) {
            task.setFailType(TaskFailEnum.GET_IP_FAIL);
            return false;
        }
        return true;
    }

    public void closeConnection() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            CommLogUtil.e("connection", "关闭连接失败：" + e);
        }
        // socket is cleared even when close throws, so the connection always counts as closed
        // afterwards.
        socket = null;
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    public void setStatus(ConnectionStatus status) {
        this.status = status;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public int getRequestCount() {
        return requestCount;
    }
}
