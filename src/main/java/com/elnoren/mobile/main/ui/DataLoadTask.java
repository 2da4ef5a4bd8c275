/*
 * Fetches a JSON document from the URL passed to execute, turns each element of its "data" array
 * into a Model.PersonalPrivacy with Gson, and hands the list, or null on failure, to the
 * TaskListener on the main thread.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.main.Model;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取一个用户的隐私设置（地址由调用者给出），结果是设置项列表，失败时为 null。
 */
public class DataLoadTask extends AsyncTask<String, Void, List<Model.PersonalPrivacy>> {
    private final Context context;
    private TaskListener callback;

    public DataLoadTask(Context context) {
        this.context = context;
    }

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    @Override
    protected List<Model.PersonalPrivacy> doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(params[0], true));
            // Any "result" other than 1, including a missing field that reads as 0, counts as
            // failure and yields null.
            if (json.optInt("result") != 1) {
                return null;
            }
            JSONArray array = json.optJSONArray("data");
            List<Model.PersonalPrivacy> list = new ArrayList<Model.PersonalPrivacy>();
            Gson gson = new Gson();
            // A missing "data" array gives an empty list rather than null, so callers can tell
            // "nothing to set" apart from failure.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(gson.fromJson(array.getJSONObject(i).toString(), Model.PersonalPrivacy.class));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Model.PersonalPrivacy> result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
