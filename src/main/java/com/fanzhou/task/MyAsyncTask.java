/*
 * Base for the app's background tasks. AsyncTask's main-thread hooks are routed to prepare,
 * deliverProgress and deliverResult, which forward to one listener field plus an optional result
 * listener. Subclasses supply the work by overriding doInBackground or runInBackground; with
 * neither, the task throws on the background thread.
 */
package com.fanzhou.task;

import android.os.AsyncTask;

/**
 * 在后台线程运行、在主线程回调的任务。子类实现 doInBackground 或 runInBackground；开始、进度和结果
 * 依次经 prepare、deliverProgress、deliverResult 交给设置的监听。
 */
public class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * setListener and both setCallback overloads write this same field, so whichever ran last
     * wins.
     */
    private AsyncTaskListener listener;
    private TaskResultListener resultListener;

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public void setCallback(TaskCallback callback) {
        this.listener = callback;
    }

    public void setCallback(TaskListener listener) {
        this.listener = listener;
    }

    /** 设置的监听是 TaskCallback 时返回它，否则返回 null。 */
    public TaskCallback getCallback() {
        return listener instanceof TaskCallback ? (TaskCallback) listener : null;
    }

    /** 设置的监听是 TaskListener 时返回它，否则返回 null。 */
    public TaskListener getTaskListener() {
        // A TaskCallback extends TaskListener, so a TaskCallback set here is returned by this
        // getter as well as by getCallback.
        return listener instanceof TaskListener ? (TaskListener) listener : null;
    }

    public void setResultListener(TaskResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** 在线程池里开始运行，多个任务可同时进行。 */
    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> start(Params... params) {
        // THREAD_POOL_EXECUTOR lets several tasks overlap. As with any AsyncTask, starting the
        // same instance a second time throws IllegalStateException.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    public final MyAsyncTask<Params, Progress, Result> startTask(Params... params) {
        // execute uses AsyncTask's default executor, which on current Android runs tasks one after
        // another.
        execute(params);
        return this;
    }

    public boolean isFinished() {
        // Becomes true only after onPostExecute or onCancelled has run.
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected void onPreExecute() {
        prepare();
    }

    protected void prepare() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    protected Result runInBackground(Params[] params) {
        throw new UnsupportedOperationException(getClass().getName() + " 没有实现 doInBackground 或 runInBackground");
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        deliverProgress(values);
    }

    /** 只把第一个进度值交给监听。 */
    protected void deliverProgress(Progress[] progress) {
        // Example: publishProgress(30, 60) gives the listener only 30, and an empty call gives
        // nothing.
        if (listener != null && progress != null && progress.length > 0) {
            listener.onUpdateProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        deliverResult(result);
    }

    protected void deliverResult(Result result) {
        // The main listener gets the result first, then the result listener gets the same result.
        // A cancelled task reaches neither, because AsyncTask calls onCancelled instead.
        if (listener != null) {
            listener.onPostExecute(result);
        }
        if (resultListener != null) {
            resultListener.onPostExecute(result);
        }
    }
}
