/*
 * Lets a FragmentActivity start an activity for a result and receive that result in a callback
 * instead of a requestCode switch. startActivityForResult stores the callback, together with the
 * caller's own request code, in a process-wide registry, and starts the activity with a random
 * unused code that the registry hands out. The host activity must forward its onActivityResult to
 * ActivityStarter.onActivityResult, which looks up the entry, calls the callback with the caller's
 * original code and then drops the entry. A false return means the code was not registered, so the
 * host should handle that result itself.
 */
package ctrip.base.logical.pic.support;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;

import ctrip.foundation.util.LogUtil;

import java.util.Random;

public class ActivityStarter {

	public interface OnActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private ActivityStarter() {
	}

	/**
	 * The original request code defaults to 0.
	 */
	public static void startActivityForResult(FragmentActivity activity, Intent intent, OnActivityResultCallback resultCallback) {
	    startActivityForResult(activity, intent, 0, resultCallback);
	}

	public static void startActivityForResult(FragmentActivity activity, Intent intent, int originalRequestCode, OnActivityResultCallback resultCallback) {
		if (resultCallback == null) {
			throw new IllegalArgumentException("callback can not be null");
		}
		CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
		// The platform sees only the generated code; originalRequestCode goes only to the
		// callback.
		activity.startActivityForResult(intent, callbackRegistry.addCallback(resultCallback, originalRequestCode));
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
		boolean handled = false;
		if (callbackRegistry.hasCallback(requestCode)) {
			Pair<OnActivityResultCallback, Integer> objetcs = callbackRegistry.getCallback(requestCode);
			// The callback receives the caller's original code, not the generated one the activity
			// returned.
			objetcs.first.onActivityResult(objetcs.second, resultCode, data);
			// Each entry is used once; if the callback throws, this removal is skipped and the
			// entry stays registered.
			callbackRegistry.removeCallback(requestCode);
			handled = true;
		}
		return handled;
	}

	private static class CallbackRegistry {

		private static CallbackRegistry instance;
		private SparseArray<Pair<OnActivityResultCallback, Integer>> callbacks;

		private CallbackRegistry() {
			callbacks = new SparseArray<Pair<OnActivityResultCallback, Integer>>();
		}

		/**
		 * Lazily creates one registry per process under the class lock.
		 */
		static synchronized CallbackRegistry getInstance() {
			if (instance == null) {
				instance = new CallbackRegistry();
			}
			return instance;
		}

		synchronized int addCallback(OnActivityResultCallback callback, int originalRequestCode) {
			int requestCode = generateRequestCode();
			callbacks.put(requestCode, new Pair<OnActivityResultCallback, Integer>(callback, originalRequestCode));
			// Entries leave the map only when their result arrives, so more than two pending
			// entries is logged as a possible leak.
			if (callbacks.size() > 2) {
				LogUtil.e("ActivityStarter", String.format("ActivityStarter has %d callbacks, make sure it's not leaking.", callbacks.size()));
			}
			return requestCode;
		}

		boolean hasCallback(int requestCode) {
			return callbacks.indexOfKey(requestCode) >= 0;
		}

		Pair<OnActivityResultCallback, Integer> getCallback(int requestCode) {
			return callbacks.get(requestCode);
		}

		void removeCallback(int requestCode) {
			callbacks.remove(requestCode);
		}

		/**
		 * The first draw is in 0..99999; for example 50000 fails the check because it exceeds
		 * 32767.
		 */
		Integer generateRequestCode() {
			Random random = new Random();
			int requestCode = random.nextInt(100000);
			while (!isValidRequestCode(requestCode)) {
				// Retries draw from the whole int range and repeat until a code passes
				// isValidRequestCode.
				requestCode = random.nextInt();
			}
			return requestCode;
		}

		boolean isValidRequestCode(int requestCode) {
			// Valid codes lie in 1..32767, which fits in the 16 bits FragmentActivity allows, and
			// are not already in use.
			return requestCode <= 32767 && requestCode > 0 && !hasCallback(requestCode);
		}
	}
}
