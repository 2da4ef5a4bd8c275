/*
 * Runs a GET on a URL in the background and parses the answer as a TTopicDataList of the given
 * element class. The loader keeps its last result, so a restart hands that result back without a
 * new request. Stopping the loader cancels a running load, and resetting it also forgets the kept
 * result.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.loader.DataParser;
import com.fanzhou.util.HttpUtils;

/**
 * Loads the page of topics at args' "url": {"result": 1, "data": {"list": [...], "allCount": n,
 * "userAuth": {...}}}. The result is never null: a failed request or answer gives result 0 and
 * the reason in errorMsg.
 */
public class TopicDataListLoader<T> extends AsyncTaskLoader<TTopicDataList<T>> {

    private final String url;
    private final Class<T> type;
    private TTopicDataList<T> result;

    public TopicDataListLoader(Context context, Bundle args, Class<T> type, boolean includeClass) {
        super(context);
        this.url = args == null ? null : args.getString("url");
        this.type = type;
    }

    @Override
    public TTopicDataList<T> loadInBackground() {
        String text = HttpUtils.get(url);
        TTopicDataList<T> data = null;
        try {
            data = JsonHelper.getInstance().fromJson(text, DataParser.type(TTopicDataList.class, type));
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            data = new TTopicDataList<T>();
            // A missing or empty body is reported as NO_RESPONSE, and any other body that could
            // not be parsed is reported as BAD_RESPONSE.
            data.setErrorMsg(text == null || text.isEmpty() ? JsonHelper.NO_RESPONSE : JsonHelper.BAD_RESPONSE);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        // A kept result is handed back at once; a new load is forced only when there is none.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(TTopicDataList<T> data) {
        // The result is stored even while the loader is stopped, so the next start delivers it.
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
        // Clearing the result makes the next start load again from the network.
        result = null;
    }
}
