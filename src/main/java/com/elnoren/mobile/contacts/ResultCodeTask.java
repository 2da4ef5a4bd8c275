/*
 * Requests the URL in params[0] off the main thread and reduces the JSON reply to its integer
 * result.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * 请求 params[0]，把应答的 result 作为 Integer 交给监听；没有应答或无法解析时为 0。
 */
class ResultCodeTask extends MyAsyncTask<String, Object, Integer> {

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // optInt gives 0 when result is missing. A null or non-JSON reply throws and is caught
            // below, which also yields 0.
            return new JSONObject(HttpUtils.request(params[0])).optInt("result");
        } catch (Exception e) {
            return 0;
        }
    }
}
