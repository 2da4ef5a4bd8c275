/*
 * Either hands off to the apply flow, or shows a confirm dialog and runs the join request through
 * the given LoaderManager under the given id. The join listener, if set, hears cancel and then
 * dismiss. After a join it hears start, then an error when the result is not 1, then the result,
 * then dismiss.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

/**
 * Asks whether to join a group (from a web page) and joins it; a group that checks its members is
 * applied to with a message instead, through the apply listener.
 */
public class JoinGroupDialog {

    public interface JoinListener {
        void onJoinStart();

        void onCancel();

        void onDismiss();

        void onError(String error);

        void onJoinResult(TData data);
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    /**
     * This id is used for the join loader, and any loader already under it is destroyed when a
     * join starts.
     */
    private final int loaderId;
    private JoinListener joinListener;

    private JoinGroupDialog(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public static JoinGroupDialog newInstance(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new JoinGroupDialog(activity, group, loaderManager, loaderId);
    }

    public void setJoinListener(JoinListener listener) {
        this.joinListener = listener;
    }

    public void show(View anchor, GroupApplyHelper.ApplyListener applyListener) {
        // A group that checks its members (isCheck 1) gets the apply dialog instead, and the join
        // listener is not told.
        if (group.getIsCheck() == 1) {
            new GroupApplyHelper(activity, group, loaderManager, loaderId).showApplyDialog(anchor, applyListener);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // A null group name shows as nothing between the quotes.
        dialog.setMessage("加入小组“" + (group.getName() == null ? "" : group.getName()) + "”？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinListener != null) {
                    // Cancel is reported before dismiss.
                    joinListener.onCancel();
                    joinListener.onDismiss();
                }
            }
        });
        dialog.setPositiveButton("加入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
        dialog.show();
    }

    void join() {
        if (joinListener != null) {
            joinListener.onJoinStart();
        }
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.joinCircle(ApiUrls.getUserId(activity), group.getId()));
        // initLoader reuses an existing loader with this id and would hand back its old result, so
        // that loader is destroyed first to force a fresh request.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
                return new DepDataLoader<String>(activity, bundle, String.class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
                // The loader is destroyed once done, so the next join starts a new load.
                loaderManager.destroyLoader(loaderId);
                if (joinListener != null) {
                    // A result code of 1 counts as success; any other code reports the error
                    // message before the result is passed on.
                    if (result.getResult() != 1) {
                        joinListener.onError(result.getErrorMsg());
                    }
                    joinListener.onJoinResult(result);
                    joinListener.onDismiss();
                }
            }

            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
