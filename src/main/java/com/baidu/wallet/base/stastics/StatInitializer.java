/*
 * Runs CrashLogCollector's init once per process; later init calls do nothing.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

class StatInitializer {
	private static StatInitializer instance = new StatInitializer();
	private boolean initialized = false;

	private StatInitializer() {
	}

	public static StatInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The flag is set before init runs, so an init that throws is not retried.
		if (!initialized) {
			initialized = true;
			CrashLogCollector.getInstance().init(context);
		}
	}
}
