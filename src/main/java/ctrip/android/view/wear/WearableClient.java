/*
 * Bundles one GoogleApiClientHelper with a DataManager, a MessageManager and an AssetManager, all
 * built on that same helper and so sharing its API client. getRpcManager returns the
 * MessageManager.
 */
package ctrip.android.view.wear;

import com.google.android.gms.common.api.GoogleApiClient;

public class WearableClient {
	private final GoogleApiClientHelper apiHelper;
	private final DataManager dataManager;
	private final MessageManager messageManager;
	private final AssetManager assetManager;

	public WearableClient(GoogleApiClientHelper apiHelper) {
		this.apiHelper = apiHelper;
		dataManager = new DataManager(apiHelper);
		messageManager = new MessageManager(apiHelper);
		assetManager = new AssetManager(apiHelper);
	}
	
	
	public GoogleApiClient acquireApiClient(){
		return apiHelper.acquire();
	}
	public AssetManager getAssetManager(){
		return assetManager;
	}
	public DataManager getDataManager(){
		return dataManager;
	}
	public MessageManager getRpcManager(){
		return messageManager;
	}
}
