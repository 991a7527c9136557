/*
 * Result passed to data callbacks; getResult yields the value or throws.
 */
package ctrip.android.view.wear;

import android.os.RemoteException;

public interface WearableFuture<V> {

	V getResult() throws RemoteException, WearableException, Throwable;
}
