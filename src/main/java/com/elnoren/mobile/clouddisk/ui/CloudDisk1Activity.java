/*
 * Lists the files of one cloud-disk folder for the current user, and from that list opens
 * subfolders, file details and the create-folder screen. The root listing runs under LOADER_ROOT
 * and a subfolder listing under LOADER_FOLDER. Each DataLoader reports to onCompleteInBackground,
 * which parses the raw JSON into the Result's status, data and message. FolderLoaderCallbacks then
 * passes that Result to dispatchResult, which updates the shared files list behind the adapter.
 * Subfolders open as new instances of this activity, with parentPath, folderName and folderUrl
 * carried in an "args" bundle, so each folder level is its own screen.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskFileAdapter;
import com.elnoren.mobile.clouddisk.ResultCloudDisk;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SlideListView;
import com.fanzhou.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDisk1Activity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompleteListener {
    private static final String TAG = "CloudDisk1Activity";

    /**
     * Loader ids and request codes are all offsets of LOADER_ROOT: root 5, detail request 6,
     * folder 7, delete 8, other 9, create request 10, so no two share a value in the switches or
     * in onActivityResult.
     */
    private static final int LOADER_ROOT = 5;
    private static final int LOADER_FOLDER = LOADER_ROOT + 2;
    private static final int LOADER_OTHER = LOADER_ROOT + 4;
    private static final int LOADER_DELETE = LOADER_ROOT + 3;
    private static final int REQUEST_DETAIL = LOADER_ROOT + 1;
    /**
     * The custom result code the detail screen returns after a delete; 100 differs from RESULT_OK
     * (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_DELETED = 100;
    private static final int REQUEST_CREATE = LOADER_ROOT + 5;

    String userId;
    private Button leftButton;
    LoaderManager loaderManager;
    private String folderUrl;
    private String folderName;
    private TextView titleView;
    private Button rightButton;
    SlideListView listView;
    View loadingView;
    private CloudDiskFileAdapter adapter;
    /**
     * Backing list shared with the adapter; every change here is followed by notifyDataSetChanged
     * so the list view shows it.
     */
    private ArrayList<CloudDiskFile> files = new ArrayList<CloudDiskFile>();
    private CloudDiskFile selectedFile;
    /**
     * Entries are matched against this by name rather than by identity when a delete result
     * arrives.
     */
    private CloudDiskFile deleteTarget;
    private boolean fromMy = false;
    /**
     * Empty at the root; each deeper level appends the URL-encoded "/name" of the folder it
     * opened.
     */
    String parentPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk);
        userId = AccountManager.getInstance(this).getFanyaUid();
        loaderManager = getSupportLoaderManager();
        Bundle args = getIntent().getBundleExtra("args");
        parentPath = "";
        // An "args" bundle marks a subfolder screen, which has its own URL and title; without one
        // the screen lists the root.
        if (args != null) {
            folderUrl = (String) args.get("folderUrl");
            folderName = (String) args.get("folderName");
            parentPath = args.getString("parentPath");
            reloadFolder();
        } else {
            loadRootFolder();
        }
        initViews();
    }

    private void reloadFolder() {//加载子文件夹
        // initLoader would reuse an existing loader with the same id and its old result, so it is
        // destroyed first to force a fresh request with the current URL.
        loaderManager.destroyLoader(LOADER_FOLDER);
        Bundle args = new Bundle();
        args.putString("apiUrl", folderUrl);
        loaderManager.initLoader(LOADER_FOLDER, args, new FolderLoaderCallbacks());
    }

    private void loadRootFolder() {//加载文件夹
        Bundle args = new Bundle();
        loaderManager.destroyLoader(LOADER_ROOT);
        // An empty path asks the list API for the top level of the user's disk.
        args.putString("apiUrl", ApiUrls.cloudFileListUrl(userId, ""));
        loaderManager.initLoader(LOADER_ROOT, args, new FolderLoaderCallbacks());
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        if (folderName == null) {
            titleView.setText("云盘");
        } else {
            titleView.setText(folderName);
        }
        rightButton = (Button) findViewById(R.id.btnRight);
        // New folders are created at the root, so the button shows on the root screen only.
        rightButton.setText("新建");
        rightButton.setVisibility(folderName == null ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(this);
        loadingView = findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.VISIBLE);
        listView = (SlideListView) findViewById(R.id.lvCloudDisk);
        listView.setSlideMode(SwipeListView.MODE_SLIDE);
        adapter = new CloudDiskFileAdapter(this, files);
        adapter.setListener(new OnFileActionListener());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileItemClickListener(this));
    }

    void openFolder(CloudDiskFile f) {
        Intent intent = new Intent(this, CloudDisk1Activity.class);
        String folderName = f.getName();
        String folderUrl = "";
        String name = "";
        try {
            // For example, opening "A b" at the root encodes "/A b" to "%2FA+b"; opening "c"
            // inside it then gives the path "%2FA+b%2Fc". UTF-8 is a charset every Java runtime
            // must support.
            name = URLEncoder.encode("/" + folderName, "utf-8");
            folderUrl = ApiUrls.cloudFileListUrl(userId, parentPath + name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        // The child receives the extended path, so its own openFolder calls build on this level's
        // path.
        args.putString("parentPath", parentPath + name);
        args.putString("folderName", folderName);
        args.putString("folderUrl", folderUrl);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    void openFileDetail(CloudDiskFile f) {
        Intent files = new Intent(this, CloudFileDetailActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("cloudFile", f);
        args.putBoolean("fromMy", fromMy);
        args.putString("parentPath", parentPath);
        files.putExtra("args", args);
        // Started for a result so that a deletion made on the detail screen returns here as
        // REQUEST_DETAIL with RESULT_DELETED.
        startActivityForResult(files, REQUEST_DETAIL);
    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btnLeft) {
            finish();
        } else if (vid == R.id.btnRight) {
            startActivityForResult(new Intent(this, CloudCreateFolderActivity.class), REQUEST_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            // Root results are appended rather than replacing the list, so the list is cleared
            // first to avoid showing every entry twice.
            files.clear();
            loadRootFolder();
        }
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_DELETED) {
            // The detail screen returns the deleted file under "deleteFile", and only the first
            // entry with the same name is dropped.
            deleteTarget = (CloudDiskFile) data
                    .getParcelableExtra("deleteFile");
            for (Iterator<CloudDiskFile> it = files.iterator(); it.hasNext(); ) {
                CloudDiskFile fl = it.next();
                if (StringUtils.isEqual(fl.getName(), deleteTarget.getName())) {
                    it.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            listView.closeOpenedItems();
        }
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        String raw = result.getRawData();
        // Parsing is skipped when the body is empty, so the Result keeps whatever status the
        // loader gave it.
        if (!StringUtils.isEmpty(raw)) {
            switch (id) {
                case LOADER_ROOT:
                    parseFileList(result);
                    break;
                case LOADER_FOLDER:
                    parseFolderList(result);
                    break;
                case LOADER_DELETE:
                    parseErrorResponse(result);
                    break;
                default:
                    break;
            }
        }
    }

    private void parseErrorResponse(Result result) {
        try {
            String raw = result.getRawData();
            if (raw != null) {
                JSONObject jsonObj = new JSONObject(raw);
                String message = jsonObj.optString("message");
                // optString and optInt give "" and 0 when a key is absent, and a status of 0 makes
                // handleDeleteResult show a toast.
                int status = jsonObj.optInt("satus");
                result.setMessage(message);
                result.setStatus(status);
            } else {
                result.setMessage("无法解析的服务端数据");
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setMessage("无法解析的服务端数据");
            result.setStatus(0);
        }
    }

    private void parseFolderList(Result result) {
        ResultCloudDisk rcd = parseCloudDisk(result);
        if (rcd == null) {
            return;
        }
        // Success sets status 1 and stores a non-null list, so the handlers can call isEmpty
        // without a null check; failure sets status 0 and keeps the server's message.
        if (rcd.getResult()) {
            result.setStatus(1);
            if (rcd.getData() == null) {
                rcd.setData(new ArrayList<CloudDiskFile>());
            }
            result.setData(rcd.getData());
            result.setMessage(rcd.getMsg());
        } else {
            result.setStatus(0);
            result.setMessage(rcd.getMsg());
        }
    }

    private void parseFileList(Result result) {
        // Uses the same ResultCloudDisk mapping as parseFolderList; only the handler chosen later
        // in dispatchResult differs.
        ResultCloudDisk rcd = parseCloudDisk(result);
        if (rcd == null) {
            return;
        }
        if (rcd.getResult()) {
            result.setStatus(1);
            if (rcd.getData() == null) {
                rcd.setData(new ArrayList<CloudDiskFile>());
            }
            result.setData(rcd.getData());
            result.setMessage(rcd.getMsg());
        } else {
            result.setStatus(0);
            result.setMessage(rcd.getMsg());
        }
    }

    /**
     * A body that is not the expected JSON gives null, with the result marked failed.
     */
    private ResultCloudDisk parseCloudDisk(Result result) {
        try {
            // The caller only reaches this with a non-empty body.
            return new Gson().fromJson(result.getRawData(), ResultCloudDisk.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage("无法解析的服务端数据");
            return null;
        }
    }

    /**
     * Runs after the loader has finished and been destroyed; root results are appended, folder
     * results replace the list, and delete results drop one entry.
     */
    private void dispatchResult(int id, Result result) {
        switch (id) {
            case LOADER_ROOT:
                handleAppendResult(result);
                break;
            case LOADER_FOLDER:
                handleRefreshResult(result);
                break;
            case LOADER_DELETE:
                handleDeleteResult(result);
                break;
            default:
                break;
        }
    }

    private void handleDeleteResult(Result result) {
        if (result.getStatus() == 1) {
            // Only the first entry whose name matches deleteTarget is removed, and the loading
            // view is hidden only on success.
            for (Iterator<CloudDiskFile> it = files.iterator(); it.hasNext(); ) {
                CloudDiskFile fl = it.next();
                if (StringUtils.isEqual(fl.getName(), deleteTarget.getName())) {
                    it.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            listView.closeOpenedItems();
            loadingView.setVisibility(View.GONE);
        } else {
            ToastUtils.show(this, result.getMessage());
        }
    }

    private void handleRefreshResult(Result result) {
        if (result.getStatus() == 1) {
            // An empty list leaves the current entries in place instead of clearing them.
            List<CloudDiskFile> list = (List<CloudDiskFile>) result.getData();
            if (!list.isEmpty()) {
                files.clear();
                files.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void handleAppendResult(Result result) {
        if (result.getStatus() == 1) {
            List<CloudDiskFile> list = (List<CloudDiskFile>) result.getData();
            if (!list.isEmpty()) {
                // Adds to any entries already present, which is why the create-folder path clears
                // files before reloading the root.
                files.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void confirmDelete(final CloudDiskFile file) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确定删除" + file.getName() + "吗??");
        dialog.setNegativeButton("取消", new CancelDeleteListener(this));
        dialog.setPositiveButton("确定", new ConfirmDeleteListener(this, file));
        dialog.show();
    }


    class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoaded(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The activity is set as the completion listener, so parsing in onCompleteInBackground
            // fills the Result before onLoadFinished hands it over.
            DataLoader contentLoader = new DataLoader(CloudDisk1Activity.this, args);
            contentLoader.setOnCompleteListener(CloudDisk1Activity.this);
            return contentLoader;
        }

        /**
         * The loading view is hidden whatever the outcome, and the loader is destroyed before
         * dispatching so that the next initLoader with this id starts a new request.
         */
        public void handleLoaded(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(loader.getId());
            dispatchResult(loader.getId(), result);
        }
    }

    public class OnFileActionListener implements CloudDiskFileAdapter.FileActionListener {
        @Override//移动
        public void onMove(CloudDiskFile fi) {
        }

        @Override//删除
        public void onDelete(CloudDiskFile fi) {
            // Stored before the dialog opens so that later delete handling can match the entry by
            // its name.
            deleteTarget = fi;
            if (fi.isfile()) {
                confirmDelete(fi);
            } else {
                confirmDelete(fi);
            }
        }
    }

}
