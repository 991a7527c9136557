// Stand-in for the wallet SDK's servers (statistics upload and pay strategy), reached through the SDK's
// own proxy setting (ProxyConfig: http.proxyHost / http.proxyPort): a local HTTP proxy on 127.0.0.1 that
// answers CONNECT tunnels itself over TLS with a certificate it makes at start (JDK keytool), and plain
// proxied requests. Statistics uploads (form field payload, PayloadCodec-encoded JSON) are decoded and
// stored; a strategy request is answered from the installed apps it lists; other requests are stored as
// events. install() points the SDK at it and makes the JVM trust its certificate, as installing a CA would.
package com.baidu.wallet.server;

import com.baidu.wallet.core.PayloadCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class WalletStatServer {
    private final ServerSocket serverSocket;
    private final SSLContext serverContext;
    private final SSLContext clientContext;
    private final X509Certificate certificate;
    private final List<String> statistics = new ArrayList<String>();
    private final List<String> events = new ArrayList<String>();
    private final List<String> strategyRequests = new ArrayList<String>();

    public WalletStatServer() throws Exception {
        File dir = File.createTempFile("wallet_stat", "");
        dir.delete();
        dir.mkdirs();
        File keystore = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=wallet stand-in", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keystore);
        ks.load(in, "standin".toCharArray());
        in.close();
        certificate = (X509Certificate) ks.getCertificate("stand-in");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "wallet-stat-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** the SDK's proxy setting, and trust of this server's certificate */
    public void install() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                try {
                    return certificate.equals(session.getPeerCertificates()[0]);
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        serverSocket.close();
    }

    public synchronized List<String> getStatistics() {
        return new ArrayList<String>(statistics);
    }

    public synchronized List<String> getStrategyRequests() {
        return new ArrayList<String>(strategyRequests);
    }

    public synchronized boolean waitForStatistics(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (statistics.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return statistics.size() >= count;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            String[] parts = requestLine.split(" ");
            int length = readHeaders(in);
            if ("CONNECT".equals(parts[0])) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
                SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(socket,
                        socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                tls.setUseClientMode(false);
                InputStream tin = tls.getInputStream();
                String[] inner = readLine(tin).split(" ");
                int innerLength = readHeaders(tin);
                respond(tls.getOutputStream(), inner[0], inner[1], readBody(tin, innerLength));
                tls.close();
            } else {
                respond(socket.getOutputStream(), parts[0], parts[1], readBody(in, length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(OutputStream out, String method, String target, byte[] body) throws Exception {
        String path = target.replaceFirst("^[a-z]+://[^/]*", "");
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        String form = new String(body, "UTF-8");
        String answer;
        if (path.endsWith("/mobile_stat")) {
            String payload = formValue(form, "payload");
            String json = new String(PayloadCodec.decode(payload.getBytes("UTF-8")), "UTF-8");
            new JSONObject(json);
            synchronized (this) {
                statistics.add(json);
                notifyAll();
            }
            answer = "{\"errno\":0}";
        } else if (path.endsWith("/strategy")) {
            JSONObject request = new JSONObject(formValue(form, "reqData"));
            synchronized (this) {
                strategyRequests.add(request.toString());
            }
            JSONArray apps = request.optJSONArray("installedApps");
            JSONObject data = new JSONObject();
            data.put("baseurl", "");
            if (apps != null && apps.length() > 0) {
                data.put("packagename", apps.getJSONObject(0).optString("packagename"));
                data.put("packagemd5", apps.getJSONObject(0).optString("packagemd5"));
            }
            answer = new JSONObject().put("errno", 0).put("data", data).toString();
        } else {
            synchronized (this) {
                events.add(method + " " + path + (query.length() > 0 ? "?" + query : "") + (form.length() > 0 ? " " + form : ""));
            }
            answer = "{\"errno\":0}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    private static String formValue(String form, String name) throws Exception {
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && URLDecoder.decode(pair.substring(0, index), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(index + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** reads the headers, returns Content-Length (0 when absent) */
    private static int readHeaders(InputStream in) throws IOException {
        int length = 0;
        String line;
        while ((line = readLine(in)).length() > 0) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        return length;
    }

    private static byte[] readBody(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
