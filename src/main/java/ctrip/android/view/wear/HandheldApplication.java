/*
 * Initializes WearableHost with this Application when the process starts, after the superclass
 * onCreate runs.
 */
package ctrip.android.view.wear;

import android.app.Application;
import android.util.Log;

/**
 * 初始化WearHost
 * */
public class HandheldApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("zhiji_wear", "handheld application oncreate");
		WearableHost.initialize(this);
	}
}
