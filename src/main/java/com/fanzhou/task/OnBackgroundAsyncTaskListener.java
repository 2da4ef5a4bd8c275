/*
 * Extra step AsyncTaskRunner runs after its work, on the same background thread.
 */
package com.fanzhou.task;

/**
 * AsyncTaskRunner 在后台线程里调用。
 */
public interface OnBackgroundAsyncTaskListener {

    void onBackground();
}
