// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: a result that a worker thread
// sets later; await blocks for it (a timeout gives a TIMEOUT status), callbacks run on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    public interface Failure<R> {
        R create(Status status);
    }

    private final CountDownLatch mDone = new CountDownLatch(1);
    private final Failure<R> mFailure;
    private volatile R mResult;
    private ResultCallback<? super R> mCallback;

    public PendingResult(Failure<R> failure) {
        mFailure = failure;
    }

    public void setResult(R result) {
        ResultCallback<? super R> callback;
        synchronized (this) {
            if (mResult != null) {
                return;
            }
            mResult = result;
            callback = mCallback;
        }
        mDone.countDown();
        if (callback != null) {
            post(callback, result);
        }
    }

    public void fail(Status status) {
        setResult(mFailure.create(status));
    }

    /**
     * Blocks on the main thread too, where Play services' await throws IllegalStateException.
     */
    public R await() {
        try {
            mDone.await();
        } catch (InterruptedException e) {
            // An interrupt gives INTERNAL_ERROR here; Play services reports its interrupted status
            // code instead.
            return mFailure.create(new Status(Status.INTERNAL_ERROR));
        }
        return mResult;
    }

    public R await(long time, TimeUnit unit) {
        try {
            if (!mDone.await(time, unit)) {
                return mFailure.create(new Status(Status.TIMEOUT));
            }
        } catch (InterruptedException e) {
            return mFailure.create(new Status(Status.INTERNAL_ERROR));
        }
        return mResult;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        R result;
        synchronized (this) {
            mCallback = callback;
            result = mResult;
        }
        if (result != null) {
            post(callback, result);
        }
    }

    private void post(final ResultCallback<? super R> callback, final R result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
