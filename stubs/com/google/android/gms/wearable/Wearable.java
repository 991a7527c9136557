// Stand-in for Google Play services' com.google.android.gms.wearable.Wearable: the APIs act on the node of the
// client's process (WearableNode), which talks to the other side through the local relay.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Only DataApi, MessageApi and NodeApi; Play services' Wearable also offers CapabilityApi and
 * ChannelApi.
 */
public class Wearable {
    /**
     * A bare named Api here, where Play services declares an Api<WearableOptions>.
     */
    public static final Api API = new Api("Wearable.API");

    public static final DataApi DataApi = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            return WearableNode.forApp(client.getContext()).putDataItem(request);
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
            return WearableNode.forApp(client.getContext()).deleteDataItems(uri);
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
            return WearableNode.forApp(client.getContext()).getFdForAsset(asset);
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            return WearableNode.forApp(client.getContext()).sendMessage(nodeId, path, data);
        }
    };

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            return WearableNode.forApp(client.getContext()).getConnectedNodes();
        }
    };
}
