/*
 * Fetches one page of a message category over HTTP on a loader thread and parses it with Gson into
 * a MessageTDataList; deliverResult keeps the latest page, so a restart with keepResult set hands
 * it back without a new request.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

/**
 * Loads one page of a message category from the "url" argument. With keepResult the last page is
 * delivered again when the loader restarts instead of being fetched anew.
 */
public class MessageLoader extends AsyncTaskLoader<MessageTDataList> {

    private final String url;
    private final boolean keepResult;
    private MessageTDataList result;

    public MessageLoader(Context context, Bundle args, Class<?> itemClass, boolean keepResult) {
        super(context);
        this.url = args != null ? args.getString("url") : null;
        this.keepResult = keepResult;
    }

    @Override
    protected void onStartLoading() {
        if (keepResult && result != null) {
            deliverResult(result);
        } else {
            // Without keepResult, or before any result exists, each start loads again.
            forceLoad();
        }
    }

    @Override
    public MessageTDataList loadInBackground() {
        MessageTDataList list;
        try {
            String json = HttpUtils.getString(url);
            list = new Gson().fromJson(json, MessageTDataList.class);
        } catch (Exception e) {
            list = null;
        }
        // Any exception or empty parse ends here, so the loader never delivers null: callers get
        // result 0 with a load-failed message instead.
        if (list == null) {
            list = new MessageTDataList();
            list.setResult(0);
            list.setErrorMsg("加载失败");
        }
        return list;
    }

    @Override
    public void deliverResult(MessageTDataList data) {
        result = data;
        super.deliverResult(data);
    }
}
