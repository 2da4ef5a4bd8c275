/*
 * The callbacks MyAsyncTask makes; only onPostExecute has no default body.
 */
package com.fanzhou.task;

/**
 * 后台任务的回调：开始前、进度更新和结束时在主线程调用。
 * 只关心结果的监听者不必实现开始和进度两个回调。
 */
public interface AsyncTaskListener {

    default void onPreExecute() {
    }

    void onPostExecute(Object result);

    default void onUpdateProgress(Object progress) {
    }
}
