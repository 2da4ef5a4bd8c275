package com.android.common;

import android.content.Context;
import android.view.View;

import com.android.common.task.MyAsyncTask;
import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;

/**
 * A page that loads its data off the main thread: loadInBackground runs on a worker thread and
 * its result comes back to onLoadComplete (by default onLoadFinished) on the main thread. One
 * load runs at a time; a load started while another runs is skipped. With showProgress the
 * page's pgWait view shows while loading.
 */
public abstract class AsyncLoadFragment extends BaseFragment {

    /** The container that shows this page's sub-pages, or null when it stands alone. */
    public Dispatcher pageHost;
    protected LoadTask loadTask;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (pageHost == null) {
            pageHost = fragmentHost;
        }
    }

    protected abstract Object loadInBackground();

    protected void onLoadComplete(Object data) {
        onLoadFinished(data);
    }

    protected void onLoadFinished(Object data) {
    }

    protected void load() {
        load(true);
    }

    protected void load(boolean showProgress) {
        if (loadTask != null && loadTask.isRunning()) {
            return;
        }
        setProgressVisible(showProgress);
        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    protected void startLoad() {
        load();
    }

    protected void startLoad(boolean showProgress) {
        load(showProgress);
    }

    /**
     * Loads again without the progress view.
     */
    @Override
    public void refresh() {
        load(false);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The back key: closes the page. A page overrides it to ask first.
     */
    public void onBack() {
        super.onBackPressed();
    }

    void setProgressVisible(boolean visible) {
        View root = getView();
        View progress = root == null ? null : root.findViewById(R.id.pgWait);
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected static class LoadTask extends MyAsyncTask {
        private final AsyncLoadFragment fragment;

        LoadTask(AsyncLoadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fragment.loadInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            if (fragment.isAdded()) {
                fragment.setProgressVisible(false);
                fragment.onLoadComplete(result);
            }
        }
    }
}
