/*
 * Runs the request on the loader's background thread and keeps the last parsed result in a field.
 * When caching is on, onStartLoading can hand that result back without a new request.
 */
package com.elnoren.mobile.settings.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * 在后台请求 args 里的 "url"，把应答读成 GetSetPwdModifyResult；请求失败时带错误信息。
 */
public class PwdModifyLoader extends AsyncTaskLoader<GetSetPwdModifyResult> {
    private final String url;
    private final boolean cacheResult;
    private GetSetPwdModifyResult result;

    /** cacheResult 为 true 时，重新开始加载直接交回上次的结果 */
    public PwdModifyLoader(Context context, Bundle args, boolean cacheResult) {
        super(context);
        this.url = args == null ? null : args.getString("url");
        this.cacheResult = cacheResult;
    }

    @Override
    protected void onStartLoading() {
        // Without caching, or before the first load has finished, every start issues a fresh
        // request.
        if (cacheResult && result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public GetSetPwdModifyResult loadInBackground() {
        GetSetPwdModifyResult data = new GetSetPwdModifyResult();
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(url, true));
            // A missing "result" becomes -1, the same code used for a failed request.
            data.setResult(json.optInt("result", -1));
            data.setMes(json.optString("msg"));
            data.setErrorMsg(json.optString("errorMsg"));
        } catch (Exception e) {
            data.setErrorMsg("网络出错了，请稍后重试");
            data.setResult(-1);
        }
        result = data;
        return data;
    }
}
