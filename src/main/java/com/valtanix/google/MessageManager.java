/*
 * Sends wearable data-layer messages over the GoogleApiClient that a shared GoogleApiClientHelper
 * supplies. sendMessage sends to one known node and blocks for the outcome. sendMessageAsync first
 * asks for the currently connected nodes, then sends the same path and payload to each of them. It
 * reports each node's outcome through a SendRpcCallback.
 */
package com.valtanix.google;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class MessageManager {

    /**
     * Receives one WearableFuture per message sent; getResult on it yields that send's request ID
     * or throws if the send failed.
     */
    public interface SendRpcCallback {
         void onSendRpc( WearableFuture<Integer> result);
    }

    private final GoogleApiClientHelper mClientHelper;

    public MessageManager(GoogleApiClientHelper clientHelper) {
        mClientHelper = clientHelper;
    }

    /**
     * Blocks the calling thread for up to 30 seconds. A send that fails or does not finish in time
     * ends with a non-success status and becomes a WearableException carrying that status.
     */
    public int sendMessage (String nodeId, String path, byte[] data)
            throws RemoteException, WearableException {
        final MessageApi.SendMessageResult sendResult =
                Wearable.MessageApi.sendMessage(mClientHelper.acquire(), nodeId, path, data)
                        .await(30, TimeUnit.SECONDS);
        if (!sendResult.getStatus().isSuccess()) {
            throw new WearableException("sendRpc failed: " + sendResult.getStatus());
        }
        return sendResult.getRequestId();
    }

    /**
     * The callback fires once per connected node: with three nodes it runs three times, and with
     * none it never runs, so no callback signals that nothing was sent. A null callback sends
     * without reporting.
     */
    public void sendMessageAsync (final String path, final byte[] data, final SendRpcCallback callback) {
        final GoogleApiClient client = mClientHelper.acquire();
        final ResultCallback<NodeApi.GetConnectedNodesResult> resultCallBack = new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                for (int i = 0; i < nodes.getNodes().size(); i++) {
                    Node node = nodes.getNodes().get(i);
                    Log.d("buge_send", node.getDisplayName());
                    Wearable.MessageApi.sendMessage(client, node.getId(), path, data)
                            .setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(final MessageApi.SendMessageResult sendResult) {
                                    if (callback != null) {
                                        // The status check waits inside getResult, so a failed
                                        // send surfaces only when the receiver asks for the
                                        // result.
                                        callback.onSendRpc(new WearableFuture<Integer>() {
                                            @Override
                                            public Integer getResult()
                                                    throws RemoteException, WearableException {
                                                GoogleApiClientHelper.throwIfFailed(sendResult, "sendRpcAsync");
                                                return sendResult.getRequestId();
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        };
        PendingResult<NodeApi.GetConnectedNodesResult> pendingResult =
                Wearable.NodeApi.getConnectedNodes(client);
        pendingResult.setResultCallback(resultCallBack);
    }
}
