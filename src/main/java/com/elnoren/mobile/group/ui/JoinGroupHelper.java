/*
 * Joins a group through a loader, with a callback that hears start, then the raw result, then
 * success or failure, then end. A group with isCheck 1 goes to ApplyJoinHelper with the apply
 * callback instead, and this callback is not called for it.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

/**
 * Joins a group: one that checks its members (isCheck 1) is applied to with a message; any other
 * is joined at once, and the join listener hears of the start, the outcome and the end.
 */
public class JoinGroupHelper {

    public interface Callback {
        void onResult(TData<String> tData);

        void onJoinStart();

        void onJoinEnd();

        void onJoinSuccess();

        void onJoinFailed(String msg);
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    private final int loaderId;
    private Callback joinListener;

    private JoinGroupHelper(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public static JoinGroupHelper create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new JoinGroupHelper(activity, group, loaderManager, loaderId);
    }

    public void setOnJoinListener(Callback listener) {
        this.joinListener = listener;
    }

    /**
     * The anchor and apply callback are used only on the apply path.
     */
    public void join(View anchor, ApplyJoinHelper.Callback applyCallback) {
        if (group.getIsCheck() == 1) {
            new ApplyJoinHelper(activity, group, loaderManager, loaderId).apply(anchor, applyCallback);
            return;
        }
        if (joinListener != null) {
            // Start is reported before the request is made.
            joinListener.onJoinStart();
        }
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.joinCircle(ApiUrls.getUserId(activity), group.getId()));
        // initLoader would reuse a loader already under this id along with its old result, so that
        // loader is destroyed first.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
                return new DepDataLoader<String>(activity, bundle, String.class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
                // Removing the finished loader lets a later join under the same id load again.
                loaderManager.destroyLoader(loaderId);
                // Without a callback the result is dropped.
                if (joinListener == null) {
                    return;
                }
                // On each completed load the order is: raw result, then success (code 1) or
                // failure with the error message, then end.
                joinListener.onResult(result);
                if (result.getResult() == 1) {
                    joinListener.onJoinSuccess();
                } else {
                    joinListener.onJoinFailed(result.getErrorMsg());
                }
                joinListener.onJoinEnd();
            }

            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
