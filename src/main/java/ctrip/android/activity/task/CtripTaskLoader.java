/*
 * Runs loadInBackground(int) with the loader's own id and caches the last result. A cached result
 * is delivered again on restart without reloading.
 */
package ctrip.android.activity.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 后台任务loader：子类在loadInBackground(int id)中做后台工作，id为loader的id
 */
public abstract class CtripTaskLoader<T> extends AsyncTaskLoader<T> {
    private T mResult;
    private boolean mLoaded;

    public CtripTaskLoader(Context context) {
        super(context);
    }

    public abstract T loadInBackground(int id);

    /**
     * Passes getId() so one subclass can serve several loader ids.
     */
    @Override
    public T loadInBackground() {
        return loadInBackground(getId());
    }

    @Override
    public void deliverResult(T data) {
        // The result is cached even while stopped, so the next onStartLoading can hand it over.
        mResult = data;
        mLoaded = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mLoaded) {
            deliverResult(mResult);
        }
        // takeContentChanged runs first and so clears the changed flag on every start. A load is
        // forced when content changed or when nothing has been delivered yet.
        if (takeContentChanged() || !mLoaded) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the flag makes the next start load again instead of redelivering.
        mResult = null;
        mLoaded = false;
    }
}
