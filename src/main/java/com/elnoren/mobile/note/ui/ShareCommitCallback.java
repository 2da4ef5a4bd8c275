/*
 * Handles the share request's reply for NoteBookEditFragment. It hides the spinner and finishes
 * the screen when the result is 1. Otherwise it shows any error message, and for result -1 it
 * requests another commit sync for the notebook's cid.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.note.NoteSyncManager;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

class ShareCommitCallback extends TaskCallback {
    final NoteBookEditFragment fragment;

    ShareCommitCallback(NoteBookEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object o) {
        fragment.progressView.setVisibility(View.GONE);
        // The reply is cast to TData even though the request was built with Object.class.
        TData result = (TData) o;
        if (result.getResult() == 1) {
            fragment.getActivity().finish();
        } else {
            if (!TextUtils.isEmpty(result.getErrorMsg())) {
                ToastUtils.showToast(fragment.getActivity(), result.getErrorMsg());
            }
            if (result.getResult() == -1) {
                NoteSyncManager.getInstance(fragment.getActivity()).requestSyncFor(
                        "type_commit_notebook",
                        fragment.noteBook.getCid());
            }
        }
    }
}
