/*
 * Stand-in for the app's servers (the binary socket protocol and the HTTP JSON services), for runs
 * and tests on this machine. One listener on 127.0.0.1 serves both: a connection that starts with
 * the 8 length digits of the socket protocol is read as app requests (keep-alive), anything else
 * as HTTP. Requests are decoded and responses encoded with the app's own classes (ProcoltolHandle
 * framing, SerializeReader/Writer, Serialize, GzipUtil, EncodeUtil); the answers come from
 * handler.AppServiceHandler (by service code) and handler.AppHttpHandler (by path); the files under
 * files/ (a placeholder image made for it, a minimal package of the app's name built with aapt) are
 * served as they are.
 * Point the app at it with the test-server setting (OtherDBUtil SERVERIPPARAMNAME /
 * SERVERPORTPARAMNAME, as the console screen saves it).
 */
package ctrip.appserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

public class AppServer {

    /** 应用随数据库发布的测试服务器端口 (ctrip.db system_param ServerPort) */
    public static final int DEFAULT_PORT = 18080;

    /** 请求报文头的长度: 2+2+2+20+20+20+8+8+8+8+20+64 */
    static final int REQUEST_HEAD_LENGTH = 182;

    private final AppServiceHandler serviceHandler;
    private final AppHttpHandler httpHandler;
    private ServerSocket serverSocket;
    /** 打开着的连接, 停止时一并关闭 */
    private final java.util.Set<Socket> connections = java.util.Collections.synchronizedSet(new java.util.HashSet<Socket>());

    public AppServer(AppServiceHandler serviceHandler, AppHttpHandler httpHandler) {
        this.serviceHandler = serviceHandler;
        this.httpHandler = httpHandler;
    }

    /** 在 127.0.0.1:port 上开始监听(0 = 任一空闲端口), 返回端口 */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        connections.add(socket);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "appserver-conn").start();
                    } catch (IOException e) {
                        // 已停止
                    }
                }
            }
        }, "appserver-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first >= '0' && first <= '9') {
                serveSocketProtocol(new DataInputStream(in), out);
            } else if (first >= 0) {
                serveHttp(in, out);
            }
        } catch (SocketException e) {
            // 客户端断开
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    // ---- 应用的二进制协议 ----

    private void serveSocketProtocol(DataInputStream in, OutputStream out) throws Exception {
        byte[] lengthBytes = new byte[8];
        while (true) {
            try {
                in.readFully(lengthBytes);
            } catch (IOException e) {
                return;
            }
            byte[] request = new byte[Integer.parseInt(new String(lengthBytes, "ASCII").trim())];
            in.readFully(request);
            out.write(answer(request));
            out.flush();
        }
    }

    /** 一个请求(处理方式 4 + 版本 2 + 数据) -> 带 8 位长度的响应 */
    byte[] answer(byte[] request) throws Exception {
        SerializeReader prefix = new SerializeReader(request, "ASCII");
        int handleType = prefix.readInt(4);
        int version = prefix.readInt(2);
        byte[] data = ListUtil.subByteArr(request, 6);
        if (handleType == 2) {
            data = EncodeUtil.Decode(data);
        }
        data = GzipUtil.uncompress(data);

        SerializeReader head = new SerializeReader(data, "ASCII");
        int encoding = head.readInt(2);
        head.readString(2); // systemCode
        head.readString(2); // language
        String userID = head.readString(20);
        String clientID = head.readString(20);
        head.readString(20); // clientIDByClient
        head.readString(8); // version
        head.readString(8); // sourceID
        head.readString(8); // extSource
        String serviceCode = head.readString(8);
        String serialNumber = head.readString(20);
        byte[] body = ListUtil.subByteArr(data, REQUEST_HEAD_LENGTH);
        String charset = encoding == 0 ? "GBK" : "UTF-8";

        int responseCode = 0;
        byte[] responseBody;
        try {
            Class<? extends CtripBusinessBean> requestClass = AppServiceHandler.requestClassOf(serviceCode);
            if (requestClass == null) {
                throw new AppServiceHandler.ServiceException(91002, "服务 " + serviceCode + " 不存在");
            }
            CtripBusinessBean requestBean = encoding == 2 ? Serialize.readMessage(body, requestClass)
                    : (CtripBusinessBean) Serialize.deserialize(body, requestClass, charset);
            CtripBusinessBean responseBean = serviceHandler.handle(serviceCode, userID, requestBean);
            responseBody = encoding == 2 ? Serialize.writeMessage(responseBean) : Serialize.serialize(responseBean, charset);
        } catch (AppServiceHandler.ServiceException e) {
            responseCode = 1;
            SerializeWriter error = new SerializeWriter(64, charset);
            error.writeInt(e.getErrorCode(), 10);
            error.writeDynamicString("", 4);
            error.writeDynamicString(e.getMessage(), 4);
            responseBody = error.toByteArr();
        }

        SerializeWriter responseHead = new SerializeWriter(73, "ASCII");
        responseHead.writeInt(encoding, 2);
        responseHead.writeInt(responseCode, 2);
        responseHead.writeString("", 20); // token
        responseHead.writeString(serviceCode, 8);
        responseHead.writeString(serialNumber, 20);
        responseHead.writeString(clientID, 20);
        responseHead.writeInt(1, 1); // isLast
        byte[] payload = GzipUtil.compress(responseHead.toByteArr(), responseBody);
        if (handleType == 2) {
            payload = EncodeUtil.Encode(payload);
        }
        SerializeWriter prefixOut = new SerializeWriter(14, "ASCII");
        prefixOut.writeInt(payload.length + 6, 8);
        prefixOut.writeInt(handleType, 4);
        prefixOut.writeInt(version, 2);
        return ListUtil.combineByteArr(prefixOut.toByteArr(), payload);
    }

    // ---- HTTP JSON ----

    private void serveHttp(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        // Only a Content-Length header sets how much body is read. A body sent with
        // Transfer-Encoding: chunked is therefore taken as empty, and its chunk bytes are left
        // unread. HTTP/1.1 servers, by contrast, must accept chunked request bodies.
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        new DataInputStream(in).readFully(body);
        // The method in the request line is never looked at, so any method gets the same status,
        // headers and body for a path. That includes HEAD, although HTTP forbids a body in the
        // answer to a HEAD request.
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        File file = servedFile(path);
        if (file != null) {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive")
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("ASCII"));
            out.write(bytes);
            out.flush();
            return;
        }
        String json = httpHandler.handle(path, new String(body, "UTF-8"));
        byte[] content = (json == null ? "{\"ResultCode\":404,\"Message\":\"not found\"}" : json).getBytes("UTF-8");
        String status = json == null ? "404 Not Found" : "200 OK";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + content.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ASCII"));
        out.write(content);
        out.flush();
    }

    /** 服务器上的文件 (files/ 下的图片与安装包, 如 /img/placeholder.png, /download/app.apk), 没有则 null */
    public static File servedFile(String path) {
        File file = new File(System.getProperty("appserver.files", "stubs/ctrip/appserver/files"), path == null ? "" : path);
        return path != null && !path.contains("..") && file.isFile() ? file : null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** 单独运行: AppServer [端口], 默认 DEFAULT_PORT */
    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("app server stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
