/*
 * Deferred result whose getResult returns the value or throws the call's failure.
 */
package com.valtanix.google;

import android.os.RemoteException;

public interface WearableFuture<V> {
    V getResult() throws RemoteException, WearableException;
}
