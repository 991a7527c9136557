/*
 * On process start, logs and initializes WearableHost with the application context before any
 * activity runs.
 */
package com.valtanix.response;

import android.app.Application;
import android.util.Log;

import com.valtanix.google.WearableHost;

public class WearApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("zhiji_wear", "wear application oncreate");
		WearableHost.initialize(this);
	}
}
