// Part of the Play services data-layer stand-in: this program's node. It connects to the local relay
// (WearableRelay; port from the system property "wearable.relay.port", default 48787), hosting the relay itself
// when none answers, keeps the list of the other connected nodes, serves DataApi / MessageApi / NodeApi, and hands
// what arrives to a Receiver. The node of an app (forApp) delivers, as Play services does, to the app's listener
// services declared in the manifest with the action com.google.android.gms.wearable.BIND_LISTENER; because the
// phone and the watch app share one manifest here, those of the running app are the ones whose package shares the
// most leading segments with its Application class. A data item counts as changed only when its bytes differ from
// the item last held under the same uri.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WearableNode {
    public static final String PORT_PROPERTY = "wearable.relay.port";
    public static final int DEFAULT_PORT = 48787;
    private static final String TAG = "WearableNode";

    public interface StateListener {
        void onNodeConnected();

        void onNodeConnectionFailed(int errorCode);

        void onNodeConnectionSuspended();
    }

    public interface Receiver {
        void onDataChanged(DataEventBuffer dataEvents);

        void onMessageReceived(MessageEvent messageEvent);

        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    private static WearableNode sAppNode;
    private static Context sAppContext;

    private final String mId = UUID.randomUUID().toString().substring(0, 8);
    private final String mName;
    private final Receiver mReceiver;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(daemon("WearableNode-worker"));
    // listeners are called on a looper thread of their own, as Play services calls WearableListenerService
    private final HandlerThread mDispatcherThread = new HandlerThread("WearableListenerService");
    private final Handler mDispatcher;
    private final List<StateListener> mListeners = new CopyOnWriteArrayList<StateListener>();
    private final Map<String, Node> mPeers = new LinkedHashMap<String, Node>();
    private final Map<String, byte[]> mItems = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger mRequestIds = new AtomicInteger();
    private volatile Socket mSocket;
    private volatile DataOutputStream mOut;
    private volatile boolean mConnected;
    private volatile boolean mClosed;

    public static int relayPort() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /** The node of the running app (one per Application). */
    public static synchronized WearableNode forApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sAppNode == null || sAppContext != app) {
            if (sAppNode != null) {
                sAppNode.close();
            }
            sAppContext = app;
            sAppNode = new WearableNode(app.getClass().getSimpleName(), new ListenerServices(app));
        }
        return sAppNode;
    }

    public WearableNode(String displayName, Receiver receiver) {
        mName = displayName;
        mReceiver = receiver;
        mDispatcherThread.setDaemon(true);
        mDispatcherThread.start();
        mDispatcher = new Handler(mDispatcherThread.getLooper());
    }

    public String getId() {
        return mId;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void connect(final StateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                open(listener);
            }
        });
    }

    public void close() {
        mClosed = true;
        mConnected = false;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
        }
        mWorker.shutdown();
        mDispatcherThread.quit();
    }

    private void open(StateListener listener) {
        boolean fresh = false;
        if (!mConnected && !mClosed) {
            int port = relayPort();
            try {
                Socket socket;
                try {
                    socket = new Socket("127.0.0.1", port);
                } catch (ConnectException e) {
                    WearableRelay.host(port);
                    socket = new Socket("127.0.0.1", port);
                }
                DataInputStream in = new DataInputStream(socket.getInputStream());
                mOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                mSocket = socket;
                send(WearableRelay.Frame.encode('H', mId, mName));
                // something else on the port never answers the hello: give up after 5 s
                socket.setSoTimeout(5000);
                WearableRelay.Frame peers = WearableRelay.Frame.read(in);
                socket.setSoTimeout(0);
                mConnected = true;
                fresh = true;
                onPeers(peers);
                startReader(socket, in);
            } catch (IOException e) {
                Log.w(TAG, "no data-layer relay on 127.0.0.1:" + port + ": " + e);
                for (StateListener l : listener != null ? Collections.singletonList(listener) : mListeners) {
                    l.onNodeConnectionFailed(7);
                }
                return;
            }
        }
        if (mConnected) {
            for (StateListener l : fresh ? mListeners : listener != null ? Collections.singletonList(listener) : Collections.<StateListener>emptyList()) {
                l.onNodeConnected();
            }
        }
    }

    private void startReader(final Socket socket, final DataInputStream in) {
        Thread reader = new Thread("WearableNode-reader") {
            @Override
            public void run() {
                try {
                    while (true) {
                        WearableRelay.Frame frame = WearableRelay.Frame.read(in);
                        if (frame.kind == 'P') {
                            onPeers(frame);
                        } else if (frame.kind == 'M') {
                            String from = frame.str();
                            frame.str();
                            final Message message = new Message(from, frame.str(), frame.bytes(), frame.num());
                            dispatch(new Runnable() {
                                @Override
                                public void run() {
                                    mReceiver.onMessageReceived(message);
                                }
                            });
                        } else if (frame.kind == 'D') {
                            String from = frame.str();
                            String path = frame.str();
                            byte[] data = frame.bytes();
                            Item item = new Item(itemUri(from, path), data);
                            byte[] old = mItems.put(item.uri.toString(), data);
                            if (!Arrays.equals(old, data)) {
                                dispatchData(DataEvent.TYPE_CHANGED, item);
                            }
                        } else if (frame.kind == 'X') {
                            Uri uri = itemUri(frame.str(), frame.str());
                            byte[] old = mItems.remove(uri.toString());
                            if (old != null) {
                                dispatchData(DataEvent.TYPE_DELETED, new Item(uri, old));
                            }
                        }
                    }
                } catch (IOException e) {
                    // the relay went away
                }
                if (mSocket != socket || mClosed) {
                    return;
                }
                mConnected = false;
                onPeers(null);
                for (StateListener l : mListeners) {
                    l.onNodeConnectionSuspended();
                }
                // as GoogleApiClient does after a suspension, try to connect again
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        open(null);
                    }
                });
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void onPeers(WearableRelay.Frame frame) {
        Map<String, Node> now = new LinkedHashMap<String, Node>();
        try {
            int n = frame == null ? 0 : frame.num();
            for (int i = 0; i < n; i++) {
                NodeImpl node = new NodeImpl(frame.str(), frame.str());
                now.put(node.getId(), node);
            }
        } catch (IOException e) {
            return;
        }
        final List<Node> joined = new ArrayList<Node>();
        final List<Node> left = new ArrayList<Node>();
        synchronized (mPeers) {
            for (Node node : now.values()) {
                if (!mPeers.containsKey(node.getId())) {
                    joined.add(node);
                }
            }
            for (Node node : mPeers.values()) {
                if (!now.containsKey(node.getId())) {
                    left.add(node);
                }
            }
            mPeers.clear();
            mPeers.putAll(now);
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (Node node : joined) {
                    mReceiver.onPeerConnected(node);
                }
                for (Node node : left) {
                    mReceiver.onPeerDisconnected(node);
                }
            }
        });
    }

    private void dispatchData(final int type, final Item item) {
        final DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return type;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        dispatch(new Runnable() {
            @Override
            public void run() {
                // Each event reaches the listeners in a buffer of its own, whereas Play services
                // can batch several events into one DataEventBuffer.
                mReceiver.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
            }
        });
    }

    private void dispatch(final Runnable call) {
        mDispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (Throwable t) {
                    Log.e(TAG, "listener failed", t);
                }
            }
        });
    }

    private void send(byte[] frame) throws IOException {
        DataOutputStream out = mOut;
        if (out == null) {
            throw new IOException("not connected");
        }
        synchronized (out) {
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        }
    }

    private static Uri itemUri(String nodeId, String path) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
    }

    // ---------------------------------------------------------------- the APIs

    private abstract class Op<R extends com.google.android.gms.common.api.Result> implements Runnable {
        final PendingResult<R> pending = new PendingResult<R>(new PendingResult.Failure<R>() {
            @SuppressWarnings("unchecked")
            @Override
            public R create(Status status) {
                return (R) new Results(status);
            }
        });

        abstract Results compute() throws IOException;

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            try {
                pending.setResult((R) compute());
            } catch (IOException e) {
                pending.fail(new Status(Status.INTERNAL_ERROR));
            }
        }

        PendingResult<R> start() {
            if (mWorker.isShutdown()) {
                pending.fail(new Status(Status.API_NOT_CONNECTED));
            } else {
                mWorker.execute(this);
            }
            return pending;
        }
    }

    public PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes() {
        return new Op<NodeApi.GetConnectedNodesResult>() {
            @Override
            Results compute() {
                Results r = new Results(new Status(mConnected ? Status.SUCCESS : Status.API_NOT_CONNECTED));
                synchronized (mPeers) {
                    r.nodes = new ArrayList<Node>(mPeers.values());
                }
                return r;
            }
        }.start();
    }

    public PendingResult<MessageApi.SendMessageResult> sendMessage(final String nodeId, final String path, final byte[] data) {
        return new Op<MessageApi.SendMessageResult>() {
            @Override
            Results compute() throws IOException {
                if (!mConnected) {
                    return new Results(new Status(Status.API_NOT_CONNECTED));
                }
                synchronized (mPeers) {
                    if (!mPeers.containsKey(nodeId)) {
                        return new Results(new Status(Status.TARGET_NODE_NOT_CONNECTED));
                    }
                }
                Results r = new Results(new Status(Status.SUCCESS));
                r.requestId = mRequestIds.incrementAndGet();
                send(WearableRelay.Frame.encode('M', mId, nodeId, path, data, r.requestId));
                return r;
            }
        }.start();
    }

    public PendingResult<DataApi.DataItemResult> putDataItem(final PutDataRequest request) {
        return new Op<DataApi.DataItemResult>() {
            @Override
            Results compute() throws IOException {
                byte[] data = request.getData() != null ? request.getData() : new byte[0];
                Results r = new Results(new Status(Status.SUCCESS));
                Item item = new Item(itemUri(mId, request.getUri().getPath()), data);
                r.item = item;
                mItems.put(item.uri.toString(), data);
                // An item put while no relay is connected stays in mItems only and is not sent
                // when the node later connects, unlike Play services, which syncs data items to
                // nodes as they connect.
                if (mConnected) {
                    send(WearableRelay.Frame.encode('D', mId, request.getUri().getPath(), data));
                }
                return r;
            }
        }.start();
    }

    public PendingResult<DataApi.DeleteDataItemsResult> deleteDataItems(final Uri uri) {
        return new Op<DataApi.DeleteDataItemsResult>() {
            @Override
            Results compute() throws IOException {
                Results r = new Results(new Status(Status.SUCCESS));
                // Only this node's item at the uri's path is removed, whatever node the uri's
                // authority names, so numDeleted is 0 or 1; Play services removes the item of the
                // node the uri names, or the items at that path on all nodes when it names none.
                if (mItems.remove(itemUri(mId, uri.getPath()).toString()) != null) {
                    r.numDeleted = 1;
                }
                if (mConnected) {
                    send(WearableRelay.Frame.encode('X', mId, uri.getPath()));
                }
                return r;
            }
        }.start();
    }

    public PendingResult<DataApi.GetFdForAssetResult> getFdForAsset(final Asset asset) {
        return new Op<DataApi.GetFdForAssetResult>() {
            @Override
            Results compute() {
                if (asset == null) {
                    return new Results(new Status(Status.INTERNAL_ERROR));
                }
                Results r = new Results(new Status(Status.SUCCESS));
                // The result streams only the bytes the Asset holds and offers no file descriptor,
                // whereas Play services fetches an asset known only by its digest and can hand
                // back a ParcelFileDescriptor.
                r.stream = new ByteArrayInputStream(asset.getData());
                return r;
            }
        }.start();
    }

    // ---------------------------------------------------------------- values

    private static class Results implements DataApi.DataItemResult, DataApi.DeleteDataItemsResult,
            DataApi.GetFdForAssetResult, MessageApi.SendMessageResult, NodeApi.GetConnectedNodesResult {
        final Status status;
        DataItem item;
        int numDeleted;
        InputStream stream;
        int requestId = -1;
        List<Node> nodes = new ArrayList<Node>();

        Results(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }

        public DataItem getDataItem() {
            return item;
        }

        public int getNumDeleted() {
            return numDeleted;
        }

        public InputStream getInputStream() {
            return stream;
        }

        public int getRequestId() {
            return requestId;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    private static class Item implements DataItem {
        final Uri uri;
        final byte[] data;

        Item(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        public Uri getUri() {
            return uri;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public String toString() {
            return "DataItem{" + uri + "}";
        }
    }

    private static class Message implements MessageEvent {
        final String from;
        final String path;
        final byte[] data;
        final int requestId;

        Message(String from, String path, byte[] data, int requestId) {
            this.from = from;
            this.path = path;
            this.data = data;
            this.requestId = requestId;
        }

        public int getRequestId() {
            return requestId;
        }

        public String getPath() {
            return path;
        }

        public byte[] getData() {
            return data;
        }

        public String getSourceNodeId() {
            return from;
        }
    }

    private static class NodeImpl implements Node {
        final String id;
        final String name;

        NodeImpl(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return name;
        }

        @Override
        public String toString() {
            return "Node{" + name + ", id=" + id + "}";
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Delivers to the running app's listener services from the manifest, created the first time, as Play services binds them. */
    static class ListenerServices implements Receiver {
        private final Context mApp;
        private List<WearableListenerService> mServices;

        ListenerServices(Context app) {
            mApp = app;
        }

        private synchronized List<WearableListenerService> services() {
            if (mServices != null) {
                return mServices;
            }
            mServices = new ArrayList<WearableListenerService>();
            Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(mApp.getPackageName());
            List<ResolveInfo> found = mApp.getPackageManager().queryIntentServices(intent, 0);
            String appClass = mApp.getClass().getName();
            int best = 1;
            List<String> names = new ArrayList<String>();
            for (ResolveInfo info : found) {
                int shared = sharedSegments(appClass, info.serviceInfo.name);
                if (shared > best) {
                    best = shared;
                    names.clear();
                }
                if (shared == best) {
                    names.add(info.serviceInfo.name);
                }
            }
            for (String name : names) {
                try {
                    WearableListenerService service = (WearableListenerService) Class.forName(name, true, mApp.getClassLoader()).newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(service, mApp);
                    // Each listener is created and given onCreate once, on the first event, and
                    // then kept with no onDestroy, whereas a service that Play services binds is
                    // destroyed once it is unbound.
                    service.onCreate();
                    mServices.add(service);
                } catch (Exception e) {
                    Log.e(TAG, "cannot create listener " + name, e);
                }
            }
            return mServices;
        }

        private static int sharedSegments(String a, String b) {
            String[] x = a.split("\\.");
            String[] y = b.split("\\.");
            int n = 0;
            while (n < x.length - 1 && n < y.length - 1 && x[n].equals(y[n])) {
                n++;
            }
            return n;
        }

        public void onDataChanged(DataEventBuffer dataEvents) {
            for (WearableListenerService s : services()) {
                s.onDataChanged(dataEvents);
            }
        }

        public void onMessageReceived(MessageEvent messageEvent) {
            for (WearableListenerService s : services()) {
                s.onMessageReceived(messageEvent);
            }
        }

        public void onPeerConnected(Node peer) {
            for (WearableListenerService s : services()) {
                s.onPeerConnected(peer);
            }
        }

        public void onPeerDisconnected(Node peer) {
            for (WearableListenerService s : services()) {
                s.onPeerDisconnected(peer);
            }
        }
    }
}
