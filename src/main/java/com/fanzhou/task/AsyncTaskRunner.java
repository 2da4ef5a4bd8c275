/*
 * Runs caller-supplied work off the main thread and parses no result. Each of work, the pre
 * listener and the background listener may be left unset, and is then skipped.
 */
package com.fanzhou.task;

/**
 * 把一段工作放到后台线程执行：先在主线程调用 OnPreAsyncTaskListener，再在后台依次执行 setWork 给的
 * 工作和 OnBackgroundAsyncTaskListener，最后在主线程通知 setListener 给的监听（结果为 null）。
 */
public class AsyncTaskRunner extends MyAsyncTask<Void, Object, Object> {

    /** 在后台线程执行的工作。 */
    public interface Callback {

        void runInBackground();
    }

    private Callback work;
    private OnPreAsyncTaskListener preListener;
    private OnBackgroundAsyncTaskListener backgroundListener;

    public void setWork(Callback work) {
        this.work = work;
    }

    public void setOnPreListener(OnPreAsyncTaskListener preListener) {
        this.preListener = preListener;
    }

    public void setOnBackgroundListener(OnBackgroundAsyncTaskListener backgroundListener) {
        this.backgroundListener = backgroundListener;
    }

    @Override
    protected void prepare() {
        if (preListener != null) {
            preListener.onPre();
        }
        // Runs after onPre, so the pre listener always comes before the main listener's
        // onPreExecute.
        super.prepare();
    }

    @Override
    protected Object runInBackground(Void[] params) {
        if (work != null) {
            // If work throws, onBackground is not reached.
            work.runInBackground();
        }
        if (backgroundListener != null) {
            backgroundListener.onBackground();
        }
        // Nothing is produced, so the listener's onPostExecute always receives null.
        return null;
    }
}
