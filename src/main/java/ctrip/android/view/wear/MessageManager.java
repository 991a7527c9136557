/*
 * Sends Wearable MessageApi messages to watch nodes through a GoogleApiClient taken from the
 * shared GoogleApiClientHelper. sendMessage blocks on one node and returns its request id or
 * throws. sendMessageAsync chains two pending results: first the connected node list, then one
 * send per node. Each send outcome reaches the caller's SendRpcCallback as a WearableFuture.
 */
package ctrip.android.view.wear;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class MessageManager {



    /**
     * Source of the client for every call; acquire is called once per send method invocation.
     */
    private final GoogleApiClientHelper clientHelper;

    public MessageManager(GoogleApiClientHelper clientHelper) {
        this.clientHelper = clientHelper;
    }


    /**
     * Sends a message to a connected node.
     *
     * @param connectedNodeName The id of the connected node.
     * @param path              The path of this RPC.
     * @param requestData       The body of this RPC.
     * @return The request id of the sent message.
     */
    public int sendMessage(String connectedNodeName, String path, byte[] requestData)
            throws RemoteException, WearableException{
        // await blocks the calling thread for up to 30 seconds, so this cannot run on the main
        // thread; a timeout comes back as a non-success status and is thrown like any other
        // failure.
        MessageApi.SendMessageResult rpcResult = Wearable.MessageApi.sendMessage(clientHelper.acquire(),
                connectedNodeName, path, requestData).await(30, TimeUnit.SECONDS);
        if (!rpcResult.getStatus().isSuccess()) {
            String errorMessage = "sendRpc failed: " + rpcResult.getStatus();
            throw new WearableException(errorMessage);
        }
        return rpcResult.getRequestId();
    }


    /**
     * Sends a message to every connected node.
     *
     * @param path        The path of this RPC.
     * @param requestData Bytes of data to be sent.
     * @param callback    This callback will be called when we get the result.
     */
    public void sendMessageAsync(final String path,
                                 final byte[] requestData, final SendRpcCallback callback) {
        // The same client serves the node query and every per-node send, since the nested
        // callbacks capture it.
        final GoogleApiClient apiClient = clientHelper.acquire();
        final ResultCallback nodesCallback = new ResultCallback() {

            @Override
            public void onResult(Result result) {
                sendToConnectedNodes((NodeApi.GetConnectedNodesResult)result);
            }

            public void sendToConnectedNodes(
                    NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                // The caller's callback fires once per connected node; with no nodes connected it
                // never fires.
                for (int i = 0; i < getConnectedNodesResult.getNodes().size(); i++) {
                    Node connectedNode = getConnectedNodesResult.getNodes().get(i);
                    final ResultCallback rpcCallback = new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            notifySendResult((MessageApi.SendMessageResult) result);
                        }

                        public void notifySendResult(
                                final MessageApi.SendMessageResult sendResult) {
                            // The future defers the throwIfFailed check on sendResult until
                            // getResult is called, so a failed send surfaces to whoever reads the
                            // future.
                            WearableFuture<Integer> future = new WearableFuture<Integer>() {

                                @Override
                                public Integer getResult() throws RemoteException,
                                        WearableException, Throwable {
                                    return resolveRequestId();
                                }

                                public Integer resolveRequestId() throws RemoteException,
                                        WearableException, Throwable {
                                    GoogleApiClientHelper.throwIfFailed(sendResult,
                                            "sendRpcAsync");
                                    return sendResult.getRequestId();
                                }
                            };
                            callback.onSendRpc(future);
                        }
                    };

                    // Each send starts without waiting for the previous one, so results can reach
                    // the callback in any order.
                    Wearable.MessageApi.sendMessage(apiClient,
                            connectedNode.getId(),path,
                            requestData).setResultCallback(rpcCallback);

                }
            }
        };

        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(nodesCallback);

    }


    /**
     * Callback for SendRpcAsync.
     */
    public interface SendRpcCallback {
        /**
         * Receives one future per node send; its getResult yields that send's request id.
         */
        void onSendRpc(WearableFuture<Integer> result);
    }
}
