// Local stand-in for the push server that ctrip.android.pushsdk.LongConnection talks to (the app is pointed at it
// through the push server address setting: PushSDK.setServerConfig("127.0.0.1", port)). Listens on 127.0.0.1 and
// speaks the SDK's framing: 0xFFFF, an unsigned 16-bit length, UTF-8 JSON with "svc":
//   1 register {acid}            -> answers 2 config {acid, alive (heartbeat seconds)}, then sends the client's unacked messages
//   4 heartbeat                  -> answers 4
//   6 push {acid, mid, expired, body, title, ext}  (sent by the server)
//   7 ack {acid, mid}            -> the message is delivered and not sent again
//   9 submit {msg}               (from a sender) -> the message goes to msg.acid, or to every acid registered so far;
//                                   answers 9 {mids: {acid: mid}}
// A frame without the marker or with bad JSON closes that connection. Messages {"acid","title","body","ext","expired"}
// are submitted by a sender with submit(...), as JSON lines on the standard input of `main [port]`, or to a running
// stand-in with `main submit <port> <json>` (no other classes needed on the class path).
package ctrip.android.pushsdk.server;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
    private final ServerSocket mServer;
    private final int mAlive;
    private final AtomicInteger mIds = new AtomicInteger();
    /** acid -> connection of the client registered with it */
    private final Map<String, Client> mClients = new LinkedHashMap<String, Client>();
    /** acid -> messages not acked yet, in order */
    private final Map<String, List<JSONObject>> mPending = new LinkedHashMap<String, List<JSONObject>>();
    private final List<String> mAcked = new ArrayList<String>();
    private int mHeartbeats;

    public PushServer(int port, int aliveSeconds) throws IOException {
        mAlive = aliveSeconds;
        mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("PushServer") {
            @Override
            public void run() {
                while (!mServer.isClosed()) {
                    try {
                        new Client(mServer.accept()).start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void close() {
        try {
            mServer.close();
        } catch (IOException e) {
        }
        List<Client> clients;
        synchronized (this) {
            clients = new ArrayList<Client>(mClients.values());
            mClients.clear();
        }
        for (Client c : clients) {
            c.close();
        }
    }

    /** Submits a message for the client registered as acid; returns its message id. */
    public String submit(String acid, String title, String body, String ext, String expired) {
        JSONObject msg = new JSONObject();
        // unique across restarts of the server too: the app remembers the ids it has received
        String mid = Long.toString(System.currentTimeMillis(), 36) + "-" + mIds.incrementAndGet();
        try {
            msg.put("ver", 1);
            msg.put("svc", 6);
            msg.put("acid", acid);
            msg.put("mid", mid);
            msg.put("expired", expired != null ? expired
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
            msg.put("body", body);
            if (title != null) {
                msg.put("title", title);
            }
            if (ext != null) {
                msg.put("ext", ext);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Client client;
        synchronized (this) {
            List<JSONObject> pending = mPending.get(acid);
            if (pending == null) {
                pending = new ArrayList<JSONObject>();
                mPending.put(acid, pending);
            }
            pending.add(msg);
            client = mClients.get(acid);
        }
        if (client != null) {
            client.send(msg);
        }
        return mid;
    }

    /** Submits {acid, title, body, ext, expired} to its acid, or without one to every acid registered so far; returns {acid: mid}. */
    private JSONObject submit(JSONObject m) throws Exception {
        List<String> acids = new ArrayList<String>();
        synchronized (this) {
            acids.addAll(m.has("acid") ? java.util.Collections.singleton(m.getString("acid")) : mPending.keySet());
        }
        JSONObject mids = new JSONObject();
        for (String to : acids) {
            mids.put(to, submit(to, m.optString("title", null), m.getString("body"), m.optString("ext", null), m.optString("expired", null)));
        }
        return mids;
    }

    public synchronized boolean isRegistered(String acid) {
        return mClients.containsKey(acid);
    }

    public synchronized boolean isAcked(String mid) {
        return mAcked.contains(mid);
    }

    public synchronized int getHeartbeatCount() {
        return mHeartbeats;
    }

    private class Client extends Thread {
        final Socket socket;
        final DataOutputStream out;
        String acid;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    handle(new JSONObject(readFrame(in)));
                }
            } catch (Exception e) {
                // connection gone or bad frame
            } finally {
                synchronized (PushServer.this) {
                    if (acid != null && mClients.get(acid) == this) {
                        mClients.remove(acid);
                    }
                }
                close();
            }
        }

        private void handle(JSONObject json) throws Exception {
            int svc = json.getInt("svc");
            if (svc == 1) {
                acid = json.optString("acid", "");
                if (acid.length() == 0) {
                    acid = "acid" + mIds.incrementAndGet();
                }
                List<JSONObject> pending;
                synchronized (PushServer.this) {
                    mClients.put(acid, this);
                    if (!mPending.containsKey(acid)) {
                        mPending.put(acid, new ArrayList<JSONObject>());
                    }
                    pending = new ArrayList<JSONObject>(mPending.get(acid));
                }
                System.out.println("registered " + acid);
                JSONObject config = new JSONObject();
                config.put("ver", 1);
                config.put("svc", 2);
                config.put("acid", acid);
                config.put("alive", mAlive);
                send(config);
                for (JSONObject msg : pending) {
                    send(msg);
                }
            } else if (svc == 4) {
                synchronized (PushServer.this) {
                    mHeartbeats++;
                }
                JSONObject heartbeat = new JSONObject();
                heartbeat.put("ver", 1);
                heartbeat.put("svc", 4);
                send(heartbeat);
            } else if (svc == 7) {
                String mid = json.getString("mid");
                synchronized (PushServer.this) {
                    mAcked.add(mid);
                    List<JSONObject> pending = mPending.get(json.optString("acid", acid));
                    if (pending != null) {
                        for (int i = pending.size() - 1; i >= 0; i--) {
                            if (mid.equals(pending.get(i).optString("mid"))) {
                                pending.remove(i);
                            }
                        }
                    }
                }
            } else if (svc == 9) {
                JSONObject answer = new JSONObject();
                answer.put("svc", 9);
                answer.put("mids", submit(json.getJSONObject("msg")));
                send(answer);
            }
        }

        void send(JSONObject json) {
            try {
                synchronized (out) {
                    writeFrame(out, json.toString());
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** One frame: the 0xFFFF marker, the length, the JSON text. */
    static void writeFrame(DataOutputStream out, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        out.writeShort(0xFFFF);
        out.writeShort(body.length);
        out.write(body);
        out.flush();
    }

    static String readFrame(DataInputStream in) throws IOException {
        if (in.readUnsignedShort() != 0xFFFF) {
            throw new IOException("no 0xFFFF marker");
        }
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        return new String(body, "UTF-8");
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 2 && args[0].equals("submit")) {
            // a sender: the message in a submit frame to the stand-in running on the port, then its answer
            Socket socket = new Socket("127.0.0.1", Integer.parseInt(args[1]));
            writeFrame(new DataOutputStream(socket.getOutputStream()), "{\"svc\":9,\"msg\":" + args[2] + "}");
            System.out.println("submitted " + readFrame(new DataInputStream(socket.getInputStream())));
            socket.close();
            return;
        }
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, 240);
        System.out.println("push server on 127.0.0.1:" + server.getPort() + "; submit: {\"acid\":..,\"title\":..,\"body\":..,\"ext\":..,\"expired\":..} per line (acid: all registered if left out)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().length() == 0) {
                continue;
            }
            System.out.println("submitted " + server.submit(new JSONObject(line)));
        }
        Thread.currentThread().join();
    }
}
