/*
 * Loader for the framework LoaderManager that fetches one response, caches it, and hands it to two
 * optional listeners. loadInBackground does the GET, lets DataParser set status and message, then
 * calls the background listener. deliverResult caches the result and, while started, passes it to
 * the manager and then to the extra load-complete listener.
 */
package com.fanzhou.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.HttpUtils;

/**
 * 框架 LoaderManager 用的加载器：在后台 GET args 里的 "apiUrl"，把应答放进 Result 的 rawData 并读出
 * status 和 message。OnCompleteListener 在后台线程里拿到 Result；Loader.OnLoadCompleteListener 在主线程
 * 收到交付的结果。
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    /** 加载完成、结果交回主线程之前，在后台线程调用。 */
    public interface OnCompleteListener {

        void onCompleteInBackground(int id, Result result);
    }

    private final String url;
    private OnCompleteListener onCompleteListener;
    private OnLoadCompleteListener<Result> loadCompleteListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.url = args == null ? null : args.getString("apiUrl");
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * This overloads the name above but sets a separate listener, called in deliverResult after
     * the manager's own.
     */
    public void setOnCompleteListener(OnLoadCompleteListener<Result> loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    @Override
    public Result loadInBackground() {
        Result data = new Result();
        data.setRawData(HttpUtils.get(url));
        DataParser.parseResultStatus(getContext(), data);
        if (onCompleteListener != null) {
            // getId is the id this loader was registered under.
            onCompleteListener.onCompleteInBackground(getId(), data);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is handed back again without a new request; only onReset clears it.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Result data) {
        // The result is cached even while stopped, so the next onStartLoading delivers it.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
            if (loadCompleteListener != null) {
                loadCompleteListener.onLoadComplete(this, data);
            }
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        result = null;
    }
}
