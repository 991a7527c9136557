/*
 * Process-wide holder of a single WearableClient, built from
 * GoogleApiClientHelper.createAndRegister. initialize must run once before getInstance, getClient
 * or acquireApiClient, because those read the static instance, which stays null until then. A
 * second initialize throws IllegalStateException. The static getters ignore their Context
 * argument.
 */
package ctrip.android.view.wear;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.regex.Pattern;

public class WearableHost {
	private final WearableClient client;
	private static final Pattern slashPattern = Pattern.compile("/");
	private static WearableHost instance;
	

	private WearableHost(Context context) {
		super();
		this.client = new WearableClient(GoogleApiClientHelper
				.createAndRegister(context));
	}
	public static GoogleApiClient acquireApiClient(Context context) {
		return instance.client.acquireApiClient();
	}
	public static WearableClient getClient(Context context) {
		return instance.client;
	}
	public static WearableHost getInstance() {
		return instance;
	}
	public static void initialize(Context context) {
		if(instance!=null){
			throw new IllegalStateException("Cannot set WearableHost instance twice");
		}
		instance = new WearableHost(context);
	}
}
