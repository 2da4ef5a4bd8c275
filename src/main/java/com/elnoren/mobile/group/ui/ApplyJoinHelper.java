/*
 * Wraps a GroupApplyHelper for one group. apply shows that helper's dialog, anchored to a view,
 * and turns the dialog's events into Callback calls. A join result always goes raw to onResult
 * first, then to onApplySuccess when its result code is 1 or to onApplyFailed otherwise.
 * onApplyEnd follows both results and errors, while group selection and cancel reach no callback.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;

/** Applies to join a group that checks its members, and tells the callback how it went. */
public class ApplyJoinHelper {

    public interface Callback {
        void onResult(TData<String> tData);

        void onApplyStart();

        void onApplySuccess(Group group, String msg);

        void onApplyFailed(String msg);

        void onApplyEnd();
    }

    private final GroupApplyHelper applyHelper;
    private final Group group;

    public ApplyJoinHelper(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.group = group;
        this.applyHelper = new GroupApplyHelper(activity, group, loaderManager, loaderId);
    }

    /** Asks for the application message, then sends it. */
    public void apply(View anchor, final Callback callback) {
        applyHelper.showApplyDialog(anchor, new GroupApplyHelper.ApplyListener() {
            @Override
            public void onStart() {
                callback.onApplyStart();
            }

            @Override
            public void onGroupSelected(Group g, String puids) {
            }

            @Override
            public void onError(String error) {
                // An error skips onResult, so the caller only gets onApplyFailed followed by
                // onApplyEnd.
                callback.onApplyFailed(error);
                callback.onApplyEnd();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onJoinResult(TData<String> result) {
                callback.onResult(result);
                // Only result code 1 counts as success; any other code, for example 0, is a
                // failure and passes getErrorMsg rather than getMsg.
                if (result.getResult() == 1) {
                    callback.onApplySuccess(group, result.getMsg());
                } else {
                    callback.onApplyFailed(result.getErrorMsg());
                }
                callback.onApplyEnd();
            }
        });
    }
}
