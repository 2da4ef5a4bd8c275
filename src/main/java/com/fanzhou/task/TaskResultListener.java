/*
 * A second, result-only listener, called after the task's main listener.
 */
package com.fanzhou.task;

/**
 * 只接收任务结果的监听，在主线程调用。
 */
public interface TaskResultListener {

    void onPostExecute(Object result);
}
