/*
 * Stand-in for the push service's client: the push service cannot be had, so registration is a
 * flag kept in preferences, and unregistering clears it and reports to the listener.
 */
package com.elnoren.mobile.push;

import android.content.Context;

import com.fanzhou.task.TaskListener;

public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** 退出登录时注销推送 */
    public void unregister(Context context, TaskListener listener) {
        context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().remove("registered").commit();
        if (listener != null) {
            listener.onPostExecute(Boolean.TRUE);
        }
    }
}
