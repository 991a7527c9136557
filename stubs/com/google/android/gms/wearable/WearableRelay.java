// Local server standing in for the Play services data layer between devices (the Bluetooth link of phone and watch).
// Listens on 127.0.0.1 (port: system property "wearable.relay.port", see WearableNode); each connected program is a
// node. It tells every node which other nodes are connected, hands a message to the node it is addressed to and a
// data item or delete to every other node. Frames: int length, then a kind byte and its fields:
//   'H' hello(id, name)   'P' peers(count, id, name ...)   'M' message(from, to, path, data, request id)
//   'D' data item(from, path, data)   'X' delete(from, path)
// The first program that finds no relay on the port hosts it in-process (WearableNode.connect); `main` runs it alone.
package com.google.android.gms.wearable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WearableRelay {
    private static WearableRelay sHosted;

    private final ServerSocket mServer;
    private final List<Client> mClients = new ArrayList<Client>();

    private class Client extends Thread {
        final Socket socket;
        final DataOutputStream out;
        String id;
        String name;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                Frame hello = Frame.read(in);
                if (hello.kind != 'H') {
                    return;
                }
                id = hello.str();
                name = hello.str();
                synchronized (mClients) {
                    mClients.add(this);
                }
                sendPeers();
                while (true) {
                    Frame frame = Frame.read(in);
                    String from = frame.str();
                    if (frame.kind == 'M') {
                        String to = frame.str();
                        for (Client c : clients()) {
                            if (c.id.equals(to)) {
                                c.send(frame.raw);
                            }
                        }
                    } else if (frame.kind == 'D' || frame.kind == 'X') {
                        for (Client c : clients()) {
                            if (c != this) {
                                c.send(frame.raw);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // the node went away
            } finally {
                boolean removed;
                synchronized (mClients) {
                    removed = mClients.remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
                if (removed) {
                    sendPeers();
                }
            }
        }

        void send(byte[] frame) {
            synchronized (out) {
                try {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }

    private List<Client> clients() {
        synchronized (mClients) {
            return new ArrayList<Client>(mClients);
        }
    }

    private void sendPeers() {
        List<Client> all = clients();
        for (Client c : all) {
            List<Object> fields = new ArrayList<Object>();
            fields.add(all.size() - 1);
            for (Client other : all) {
                if (other != c) {
                    fields.add(other.id);
                    fields.add(other.name);
                }
            }
            c.send(Frame.encode('P', fields.toArray()));
        }
    }

    public WearableRelay(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("WearableRelay") {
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

    /** Closes the relay and every node's connection to it. */
    public void close() {
        try {
            mServer.close();
        } catch (IOException e) {
        }
        for (Client c : clients()) {
            try {
                c.socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** Starts the relay in this process unless another program already listens on the port. */
    static synchronized void host(int port) throws IOException {
        try {
            sHosted = new WearableRelay(port);
        } catch (BindException e) {
            // another program hosts it
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(WearableNode.PORT_PROPERTY, WearableNode.DEFAULT_PORT);
        WearableRelay relay = new WearableRelay(port);
        System.out.println("wearable relay on 127.0.0.1:" + relay.getPort());
        Thread.currentThread().join();
    }

    /** One frame: encode from fields (String, byte[], Integer), read back field by field. */
    static class Frame {
        final int kind;
        final byte[] raw;
        private final DataInputStream fields;

        private Frame(byte[] raw) throws IOException {
            this.raw = raw;
            this.fields = new DataInputStream(new ByteArrayInputStream(raw));
            this.kind = fields.readByte();
        }

        static Frame read(DataInputStream in) throws IOException {
            int length = in.readInt();
            if (length <= 0 || length > 64 * 1024 * 1024) {
                throw new IOException("bad frame length " + length);
            }
            byte[] raw = new byte[length];
            in.readFully(raw);
            return new Frame(raw);
        }

        static byte[] encode(char kind, Object... values) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeByte(kind);
                for (Object v : values) {
                    if (v instanceof Integer) {
                        out.writeInt((Integer) v);
                    } else {
                        byte[] b = v instanceof String ? ((String) v).getBytes("UTF-8") : (byte[]) v;
                        out.writeInt(b == null ? -1 : b.length);
                        if (b != null) {
                            out.write(b);
                        }
                    }
                }
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        byte[] bytes() throws IOException {
            int n = fields.readInt();
            if (n < 0) {
                return null;
            }
            byte[] b = new byte[n];
            fields.readFully(b);
            return b;
        }

        String str() throws IOException {
            byte[] b = bytes();
            return b == null ? null : new String(b, "UTF-8");
        }

        int num() throws IOException {
            return fields.readInt();
        }
    }
}
