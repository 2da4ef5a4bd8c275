/*
 * The dialog's send button passes the trimmed message to apply. apply URL-encodes the message onto
 * the join URL and loads it through a DepDataLoader under the given loader id. The loader is
 * destroyed before each start and again when it finishes, so every apply makes a fresh request.
 * The listener hears onStart at once, then either onCancel from the dialog or onJoinResult from
 * the loader.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Applies to join a group that checks its members: asks for a message in a dialog, sends the
 * join request with it, and tells the listener how it went.
 */
public class GroupApplyHelper {

    public interface ApplyListener {
        void onStart();

        void onGroupSelected(Group group, String puids);

        void onError(String error);

        void onCancel();

        void onJoinResult(TData<String> result);
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    private final int loaderId;

    public GroupApplyHelper(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public void showApplyDialog(View container, final ApplyListener listener) {
        final EditText input = new EditText(activity);
        input.setHint("请输入验证信息");
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The title is the fixed prefix plus the group name, or the prefix alone when the name is
        // null.
        dialog.setTitle("申请加入" + (group.getName() == null ? "" : group.getName()));
        dialog.setCustomView(input);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setPositiveButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply(input.getText().toString().trim(), listener);
            }
        });
        dialog.show();
    }

    public void show(View container, ApplyListener listener) {
        showApplyDialog(container, listener);
    }

    /** Sends the join request with the message. */
    public void apply(String message, final ApplyListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        String url = ApiUrls.joinCircle(ApiUrls.getUserId(activity), group.getId());
        try {
            // A null message is sent as an empty msg parameter. A message such as "hi there" is
            // appended as &msg=hi+there, because URLEncoder encodes spaces as plus signs.
            url += "&msg=" + URLEncoder.encode(message == null ? "" : message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        // Destroying first makes initLoader create a new loader with these args; otherwise an
        // existing loader with this id would be reused with its old URL and result.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
                return new DepDataLoader<String>(activity, bundle, String.class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
                // The loader is destroyed before the listener runs, so each result is delivered
                // once and is not handed back again later under the same id.
                loaderManager.destroyLoader(loaderId);
                if (listener != null) {
                    listener.onJoinResult(result);
                }
            }

            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
