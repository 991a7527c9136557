// Stand-in for the analytics (UBT) collector server: a local HTTP server on 127.0.0.1 that takes the
// agent's protobuf packages (POST /ubt/protobuf) and JSON data (POST /ubt/json), stores what it gets
// (in memory and, when given, appended to a file as JSON lines) and lists it (GET /ubt/data).
package com.ctrip.ubt.collector;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.common.ProtobufToUBTData;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class UBTCollector {
    private final HttpServer server;
    private final File storeFile;
    private final List<SubPack> subPacks = new ArrayList<SubPack>();
    private final List<String> records = new ArrayList<String>();

    /** port 0: a free port; storeFile may be null */
    public UBTCollector(int port, File storeFile) throws IOException {
        this.storeFile = storeFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ubt/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = readAll(exchange.getRequestBody());
                int code = 200;
                String answer = "{\"result\":0}";
                try {
                    if (path.equals("/ubt/protobuf")) {
                        Package pack = new Wire().parseFrom(body, Package.class);
                        for (SubPack subPack : pack.subpack) {
                            store(subPack, ProtobufToUBTData.subpackToUBTData(subPack, ""));
                        }
                    } else if (path.equals("/ubt/json")) {
                        store(null, new String(body, "UTF-8"));
                    } else if (path.equals("/ubt/data")) {
                        synchronized (UBTCollector.this) {
                            answer = "[" + join(records) + "]";
                        }
                    } else {
                        code = 404;
                    }
                } catch (Exception e) {
                    code = 400;
                    answer = "{\"result\":1,\"message\":" + JSON.toJSONString(String.valueOf(e.getMessage())) + "}";
                }
                byte[] out = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    private synchronized void store(SubPack subPack, String record) throws IOException {
        if (subPack != null) {
            subPacks.add(subPack);
        }
        records.add(record);
        if (storeFile != null) {
            FileOutputStream out = new FileOutputStream(storeFile, true);
            out.write((record + "\n").getBytes("UTF-8"));
            out.close();
        }
        notifyAll();
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** ip:port, the value of the agent's UBT_SERVER_IPLIST setting */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<SubPack> getSubPacks() {
        return new ArrayList<SubPack>(subPacks);
    }

    /** waits until at least count records arrived or timeout passed */
    public synchronized boolean waitFor(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (records.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return records.size() >= count;
    }

    public void stop() {
        server.stop(0);
    }
}
