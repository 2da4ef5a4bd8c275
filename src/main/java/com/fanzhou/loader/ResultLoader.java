/*
 * Base for DataListLoader, DepDataLoader and MsgLoader on the support-library AsyncTaskLoader;
 * subclasses only supply loadInBackground.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 加载一次后保留结果的 Loader：再次启动时直接交付已有结果，重置时丢弃。
 */
public abstract class ResultLoader<D> extends AsyncTaskLoader<D> {

    private D result;

    protected ResultLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(D data) {
        // Cached before the started check so a result finishing while stopped is still delivered
        // on the next start.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Cleared after cancelling so the next start fetches afresh.
        result = null;
    }
}
