/*
 * Fetches the chapter JSON from the given address on an AsyncTask. onStart fires on the main
 * thread before the request. The background step turns the response into a pair of chapter list
 * (or null) and message. onPostExecute turns that pair into onSuccess or onFailure back on the
 * main thread. The listener is read when each callback fires, so it can be set or changed before
 * execute.
 */
package com.elnoren.mobile.downloadspecial;

import android.os.AsyncTask;

import com.elnoren.http.util.HttpUtil;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 加载专题的章节树：answer {"result":1,"msg":"..","data":[章节...]}，失败时 {"result":0,"errorMsg":".."}。
 */
public class ChapterLoader {
    private final String url;
    private LoadListener loadListener;

    public interface LoadListener {
        void onStart();

        void onSuccess(ArrayList<ChildrenBean> chapters, String message);

        void onFailure(String message);
    }

    public ChapterLoader(String url) {
        this.url = url;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void execute() {
        // Each call starts a new AsyncTask, so calling it twice sends two requests and fires two
        // sets of callbacks.
        new LoadTask(this).execute();
    }

    static class LoadTask extends AsyncTask<Void, Void, Object[]> {
        final ChapterLoader loader;

        LoadTask(ChapterLoader loader) {
            this.loader = loader;
        }

        @Override
        protected void onPreExecute() {
            if (loader.loadListener != null) {
                loader.loadListener.onStart();
            }
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            try {
                // Any error here, including an unreadable response, falls through to the catch and
                // ends as onFailure with the generic message.
                JSONObject json = new JSONObject(HttpUtil.get(loader.url));
                // A missing result field counts as 0, so it is also treated as a failure.
                if (json.optInt("result") != 1) {
                    return new Object[]{null, json.optString("errorMsg", "加载失败")};
                }
                // If data is missing, String.valueOf gives "null". Gson then returns null, so
                // onFailure runs with the msg text.
                ArrayList<ChildrenBean> chapters = new Gson().fromJson(String.valueOf(json.optJSONArray("data")),
                        new ChapterListType().getType());
                return new Object[]{chapters, json.optString("msg")};
            } catch (Exception e) {
                return new Object[]{null, "加载失败"};
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object[] result) {
            if (loader.loadListener == null) {
                return;
            }
            if (result[0] != null) {
                loader.loadListener.onSuccess((ArrayList<ChildrenBean>) result[0], (String) result[1]);
            } else {
                loader.loadListener.onFailure((String) result[1]);
            }
        }
    }

    /**
     * A named subclass of TypeToken keeps the generic list type, which Gson needs to build
     * ChildrenBean elements.
     */
    static class ChapterListType extends TypeToken<ArrayList<ChildrenBean>> {
    }
}
