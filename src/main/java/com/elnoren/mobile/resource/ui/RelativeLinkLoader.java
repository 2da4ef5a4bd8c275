package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;

import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the server about one resource before it is opened (its info, or whether the user may read
 * it) and tells the callback whether the answer allows opening it; a refusal shows its message.
 */
public class RelativeLinkLoader {

    /** Its hosts name the same events differently; each name hands on to the next. */
    public interface Callback {
        default void onLoadStart() {
            onStart();
        }

        default void onStart() {
        }

        default void onLoadFinished(boolean allowed) {
            onFinished(allowed);
        }

        default void onFinished(boolean allowed) {
        }
    }

    public interface LoadCallback extends Callback {
    }

    private final Activity activity;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public RelativeLinkLoader(Activity activity, LoaderManager loaderManager, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void load() {
        if (callback != null) {
            callback.onLoadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = HttpUtils.getContent(url, true);
                boolean allowed = false;
                String message = "加载失败";
                try {
                    JSONObject json = new JSONObject(answer);
                    allowed = json.optInt("result") == 1;
                    message = json.optString("errorMsg", message);
                } catch (Exception e) {
                    // no answer: not allowed
                }
                final boolean ok = allowed;
                final String error = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok && !activity.isFinishing()) {
                            ToastUtils.showText(activity, error);
                        }
                        if (callback != null) {
                            callback.onLoadFinished(ok);
                        }
                    }
                });
            }
        }).start();
    }
}
