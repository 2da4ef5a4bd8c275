/*
 * Hook AsyncTaskRunner calls on the main thread, before its listener's onPreExecute.
 */
package com.fanzhou.task;

/**
 * AsyncTaskRunner 开始前在主线程调用。
 */
public interface OnPreAsyncTaskListener {

    void onPre();
}
