/*
 * Support-library counterpart of the framework DataLoader that adds a multipart POST body and a
 * replaceable load step. Listeners must be set before the load starts, since loadInBackground
 * reads them on the worker thread. The result is cached as in ResultLoader: a restart redelivers
 * it without a request, and a reset drops it.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 在后台请求 args 里的 "apiUrl"（给了 entity 时以 multipart POST，否则 GET），把应答放进 Result 的
 * rawData 并读出 status 和 message。设置了 OnLoadingListener 时改由它在后台填 Result，不发请求。
 * OnCompleteListener 随后仍在后台线程里拿到 Result，可以接着解析。
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    /** 加载完成、结果交回主线程之前，在后台线程调用。 */
    public interface OnCompleteListener {

        void onCompleteInBackground(int id, Result result);
    }

    /** 代替网络请求，在后台线程里填写结果。 */
    public interface OnLoadingListener {

        /**
         * Gets the loader itself, for example to call getContext or getId.
         */
        void onLoadingInBackground(DataLoader loader, Result result);
    }

    private final String url;
    private final MultipartEntity entity;
    private OnCompleteListener onCompleteListener;
    private OnLoadingListener onLoadingListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        this(context, args, null);
    }

    public DataLoader(Context context, Bundle args, MultipartEntity entity) {
        super(context);
        this.url = args == null ? null : args.getString("apiUrl");
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    @Override
    public Result loadInBackground() {
        Result data = new Result();
        if (onLoadingListener != null) {
            // Nothing is parsed on this path, so status stays 0 and message null unless the
            // listener sets them.
            onLoadingListener.onLoadingInBackground(this, data);
        } else {
            // A null entity means GET; an empty or null reply becomes status 0 with NO_RESPONSE in
            // parseResultStatus.
            data.setRawData(entity == null ? HttpUtils.get(url) : HttpUtils.post(url, entity));
            DataParser.parseResultStatus(getContext(), data);
        }
        if (onCompleteListener != null) {
            // Runs after either path, so it can read data from rawData with DataParser.parseObject
            // or parseList.
            onCompleteListener.onCompleteInBackground(getId(), data);
        }
        return data;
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
    public void deliverResult(Result data) {
        // Stored before the started check so a result arriving while stopped is delivered on the
        // next start.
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
        result = null;
    }
}
