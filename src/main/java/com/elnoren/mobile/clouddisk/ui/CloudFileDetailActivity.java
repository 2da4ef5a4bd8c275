/*
 * Shows one cloud-disk file passed in the "args" bundle and lets the user open it through its
 * download path, delete it, or collect it into their library. onCreate reads cloudFile, fromMy and
 * parentPath from the bundle and finishes at once if there is no file. When fromMy is true, the
 * delete button is hidden and the collect action is replaced by a fixed text. Collecting builds a
 * Resource in toResource, posts it with CollectRequest and reports back through onCollected. The
 * delete answer goes to FileLoaderCallbacks, which on success returns RESULT_DELETED with the file
 * under "deleteFile". The pbWait view covers both requests while they run.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.task.MyAsyncTask;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个云盘文件：图标、名称、大小和修改时间；可以打开（下载）文件。
 * 从自己的云盘打开时（fromMy 为 false）还可以删除它、把它收藏到我的资源；
 * 删除后以 100 返回，"deleteFile" 为删除的文件。
 */
public class CloudFileDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The result code set only after a confirmed delete. The caller compares it against 100.
     */
    private static final int RESULT_DELETED = 100;

    /**
     * Set in onCreate; the activity finishes when it is null, so every handler after onCreate can
     * use it.
     */
    CloudDiskFile cloudFile;
    String currentPath;
    String userId;
    LoaderManager loaderManager;
    TextView collectView;
    private boolean fromMy;
    private Bundle args;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_detail);
        // A missing bundle is replaced by an empty one, so the reads below fall back to their
        // defaults: cloudFile is null, fromMy is false and parentPath is "".
        args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = new Bundle();
        }
        cloudFile = args.getParcelable("cloudFile");
        fromMy = args.getBoolean("fromMy");
        currentPath = args.getString("parentPath", "");
        userId = AccountManager.getInstance(this).getFanyaUid();
        loaderManager = getSupportLoaderManager();
        // Without a file there is nothing to show; returning right after finish() keeps the view
        // setup below from using null.
        if (cloudFile == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(cloudFile.getName());
        ((TextView) findViewById(R.id.tvFileTitle)).setText(cloudFile.getName());
        TextView sizeView = (TextView) findViewById(R.id.tvSize);
        // A numeric size string such as "1572864" shows as "1.5M". A null or non-numeric string
        // throws NumberFormatException and is shown as it is.
        try {
            sizeView.setText(CloudDiskUtils.formatSize(Long.parseLong(cloudFile.getSize())));
        } catch (NumberFormatException e) {
            sizeView.setText(cloudFile.getSize());
        }
        ((TextView) findViewById(R.id.tvTime)).setText(cloudFile.getModtime());
        AvatarLoader.loadImage(this, (ImageView) findViewById(R.id.ivFileLogo), cloudFile.getIcon(),
                R.drawable.cloud_file_defualt_pic);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.tvDownload).setOnClickListener(this);
        View deleteView = findViewById(R.id.btnRight);
        // The delete button is visible only when fromMy is false.
        deleteView.setVisibility(fromMy ? View.GONE : View.VISIBLE);
        deleteView.setOnClickListener(this);
        collectView = (TextView) findViewById(R.id.tvCollect);
        // When fromMy is true, tvCollect gets no click listener, so the collect branch in onClick
        // cannot run.
        if (fromMy) {
            collectView.setText(getString(R.string.cloud_described));
        } else {
            collectView.setOnClickListener(this);
        }
    }

    /**
     * A guest keeps nothing in the local library.
     */
    boolean skipLocalSave() {
        // Returns true when the current account is a guest.
        return AccountManager.getInstance(this).isGuest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            finish();
        } else if (id == R.id.btnRight) {
            // A delete goes through a confirmation dialog first. Both buttons get this activity,
            // so they can reach its state.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("确定删除" + cloudFile.getName() + "吗？");
            dialog.setNegativeButton("取消", new DismissDialogListener(this));
            dialog.setPositiveButton("确定", new ReloadFileListListener(this));
            dialog.show();
        } else if (id == R.id.tvDownload) {
            // A null or empty download path makes the tap do nothing. Otherwise the path is opened
            // as a URI with ACTION_VIEW.
            if (!TextUtils.isEmpty(cloudFile.getDownPath())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cloudFile.getDownPath())));
            }
        } else if (id == R.id.tvCollect) {
            // The loading view stays visible until onCollected hides it.
            loadingView.setVisibility(View.VISIBLE);
            new CollectRequest(this, toResource()).execute();
        }
    }

    /**
     * The file as a cloud-disk resource of my library.
     */
    Resource toResource() {
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        YunPan yunPan = new YunPan();
        // The id comes from args, not from cloudFile.
        yunPan.setId(args.getString("id"));
        yunPan.setName(cloudFile.getName());
        yunPan.setIcon(cloudFile.getIcon());
        yunPan.setDownPath(cloudFile.getDownPath());
        yunPan.setSize(cloudFile.getSize());
        yunPan.setSuffix(cloudFile.getSuffix());
        yunPan.setModtime(cloudFile.getModtime());
        yunPan.setIsfile(cloudFile.isfile());
        // Without a current user, the author, the author uid, the owner and the unit are all "".
        yunPan.setAuthor(user == null ? "" : user.getRealName());
        yunPan.setAuthorUID(user == null ? "" : user.getId());
        Resource resource = new Resource();
        resource.setCataid(ResourceCategory.CATA_CLOUD);
        resource.setCataName("云盘");
        // The download path is the key, and the name is used instead when the path is empty. The
        // server receives this key with the post.
        resource.setKey(TextUtils.isEmpty(cloudFile.getDownPath()) ? cloudFile.getName() : cloudFile.getDownPath());
        // The content is the YunPan serialized to JSON by Gson.
        resource.setContent(new Gson().toJson(yunPan));
        resource.setOwner(user == null ? "" : user.getId());
        resource.setUnitId(user == null ? "" : user.getUnitId());
        return resource;
    }

    void onCollected(boolean success, Resource resource) {
        loadingView.setVisibility(View.GONE);
        if (success) {
            // On success the result is handed to CollectFileTask's onPostExecute, which is called
            // directly on the UI thread rather than run as a task.
            new CollectFileTask(this, resource).onPostExecute(resource);
        } else {
            ToastUtils.showText(this, "收藏失败");
        }
    }

    /**
     * Adds the resource to my library on the server: answer {"result":1,"msg":{"id":".."}}.
     */
    static class CollectRequest extends MyAsyncTask {
        /**
         * Holds the activity so its result can reach onCollected.
         */
        final CloudFileDetailActivity activity;
        final Resource resource;

        CollectRequest(CloudFileDetailActivity activity, Resource resource) {
            this.activity = activity;
            this.resource = resource;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The posted form is cataid, key, cataName and content, all taken from the resource.
            // The owner goes into the URL.
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("cataid", resource.getCataid()));
            form.add(new BasicNameValuePair("key", resource.getKey()));
            form.add(new BasicNameValuePair("cataName", resource.getCataName()));
            form.add(new BasicNameValuePair("content", resource.getContent()));
            try {
                // Any failure, whether from the network or from a reply that is not JSON, ends in
                // the catch and returns false.
                JSONObject json = new JSONObject(HttpUtils.post(
                        ApiUrls.addExternalSubscribe(resource.getOwner(), 0, 0), form));
                JSONObject msg = json.optJSONObject("msg");
                if (msg != null) {
                    // When msg is an object, the server's id is written into the same resource
                    // that onCollected receives.
                    resource.setId(msg.optString("id"));
                }
                // Success means result is exactly 1. For example, {"result":0} or a reply without
                // the key gives false.
                return json.optInt("result") == 1;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Nothing reaches the UI once the activity is finishing.
            if (!activity.isFinishing()) {
                // Only a real Boolean TRUE counts as success, so a null or any other object is
                // treated as a failure.
                activity.onCollected(Boolean.TRUE.equals(result), resource);
            }
        }
    }

    /**
     * The delete request: answer {"satus":1} on success, else a "message".
     */
    class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle bundle) {
            loadingView.setVisibility(View.VISIBLE);
            // The loader's request is described entirely by the bundle given to initLoader or
            // restartLoader.
            return new DataLoader(CloudFileDetailActivity.this, bundle);
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            // The loader is destroyed, so a later delete with the same id creates a fresh
            // DataLoader instead of delivering this result again.
            loaderManager.destroyLoader(loader.getId());
            String message = "删除失败";
            try {
                JSONObject json = new JSONObject(result.getRawData());
                // Only satus equal to 1 counts as a delete. The file is then returned under
                // "deleteFile" with code 100, and the activity closes.
                if (json.optInt("satus") == 1) {
                    Intent data = new Intent();
                    data.putExtra("deleteFile", cloudFile);
                    setResult(RESULT_DELETED, data);
                    finish();
                    return;
                }
                // A failure shows the reply's "message" text, or the default text when that key is
                // absent or the reply cannot be parsed.
                message = json.optString("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.showText(CloudFileDetailActivity.this, message);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }
}
