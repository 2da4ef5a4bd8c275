/*
 * Checks, one by one on a background thread, whether each server address in HOSTS answers an HTTP
 * request, and lists the outcome and elapsed time in a scrolling text view. onCreate builds the
 * view and starts PingTask. The task publishes one line per host as soon as that host finishes,
 * and onProgressUpdate appends it on the UI thread. onPostExecute appends a closing line once
 * every host has been tried.
 */
package com.elnoren.mobile.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 开发辅助：逐个连接应用用到的服务器，显示每个能否连通和用时。
 */
public class PingActivity extends BaseActivity {
    /**
     * Hosts are tried in this order, and each entry gets "/" appended before the request.
     */
    static final String[] HOSTS = {ApiUrls.PASSPORT, ApiUrls.LEARN, ApiUrls.CIRCLE, ApiUrls.NOTES, ApiUrls.APPS, ApiUrls.APP, ApiUrls.IM};

    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        resultView.setTextColor(0xFF333333);
        resultView.setPadding(24, 24, 24, 24);
        resultView.setText("正在检测网络…\n");
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultView);
        setContentView(scrollView);
        // The whole array is passed as the varargs, so one task walks all hosts in sequence rather
        // than in parallel.
        new PingTask(this).execute(HOSTS);
    }

    static class PingTask extends AsyncTask<String, String, Void> {
        final PingActivity activity;

        PingTask(PingActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(String... hosts) {
            for (String host : hosts) {
                // Timing starts before the connection is opened, so a failed host still reports
                // how long it took to fail; a reachable one gives a line such as "host  HTTP 200
                // 87ms".
                long start = System.currentTimeMillis();
                String state;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(host + "/").openConnection();
                    try {
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // getResponseCode sends the request and waits for the status; connecting
                        // and reading are each capped at 5000 ms, after which the exception path
                        // reports the host as unreachable.
                        state = "HTTP " + conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    state = "无法连接";
                }
                publishProgress(host + "  " + state + "  " + (System.currentTimeMillis() - start) + "ms");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            // publishProgress is given exactly one string per call, so only lines[0] is read.
            activity.resultView.append(lines[0] + "\n");
        }

        @Override
        protected void onPostExecute(Void result) {
            activity.resultView.append("检测完成\n");
        }
    }
}
