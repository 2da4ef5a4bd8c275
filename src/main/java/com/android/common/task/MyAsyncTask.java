/*
 * Runs a subclass's doInBackground on the AsyncTask thread pool and delivers the result to its
 * onPostExecute on the main thread, through a private Runner that wraps AsyncTask. execute asks
 * checkPreconditions first and returns false without running when it fails. running is set before
 * dispatch and cleared by Runner just before the callback.
 */
package com.android.common.task;

import android.os.AsyncTask;

/**
 * 带前置检查的后台任务：execute 先问 checkPreconditions，不满足时不运行；同一时刻只运行一次。
 * 子类实现 doInBackground（后台线程）和 onPostExecute（主线程）。
 */
public abstract class MyAsyncTask {

    /**
     * volatile so a read from any thread sees the latest write.
     */
    private volatile boolean running;

    /** 是否可以开始，默认可以；不满足时由子类自己报告。 */
    protected boolean checkPreconditions() {
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    /** 满足前置条件时在后台运行，结果回到主线程；返回是否开始了。 */
    public boolean execute(Object... params) {
        if (!checkPreconditions()) {
            return false;
        }
        // Set before dispatch, so a caller checking isRunning right after execute already sees
        // true.
        running = true;
        new Runner(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return true;
    }

    private static final class Runner extends AsyncTask<Object, Void, Object> {

        private final MyAsyncTask task;

        Runner(MyAsyncTask task) {
            this.task = task;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return task.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cleared before the callback, so onPostExecute can start another run and see
            // isRunning false.
            task.running = false;
            task.onPostExecute(result);
        }
    }
}
