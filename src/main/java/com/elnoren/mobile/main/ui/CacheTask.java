/*
 * Runs two background jobs for the personal center and about screens: BackgroundTask sums the
 * cache directories' sizes and, when an UpdateListener is set, first reloads the latest version
 * info, while CheckTask only reloads the version info. Both write the latest version into the
 * shared Global.verName and Global.updateInfo, and isUpdateAvailable compares that with the
 * installed versionName. Results come back on the main thread through the listener or callback,
 * which should be set before start or checkVersion. The canceled flag suppresses those results
 * once cancel has run.
 */
package com.elnoren.mobile.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.elnoren.document.Global;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.settings.AboutSuperlibActivity;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;

/**
 * 个人中心和关于页的后台检查：start 计算缓存大小（有 TaskListener 时）并检查新版本（有 UpdateListener 时）；
 * checkVersion / checkLatestVersion 查询最新版本并回调 Callback，showCheckResult 提示是否需要更新。
 */
public class CacheTask {

    /** 新版本检查的结果：available 为有新版本 */
    public interface UpdateListener {
        void onUpdateStart();

        void updateTagVisibility(boolean available, String currentVersion);
    }

    /** 缓存大小 */
    public interface TaskListener {
        void onSizeComputed(long defaultSize);
    }

    /** 手动检查版本 */
    public interface Callback {
        void onCheckStart();

        void onCheckFinish(boolean success, String message);
    }

    private final Context context;
    private UpdateListener updateListener;
    private TaskListener listener;
    private Callback callback;
    /**
     * Checked by both tasks' onPostExecute; it is the only thing that silences a CheckTask, which
     * is never stored in task and so is not reached by task.cancel.
     */
    private boolean canceled;
    private AsyncTask<Void, Void, Long> task;

    public CacheTask(Context context) {
        this.context = context;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Returns "" when the package is not found, which compareVersion treats as version 0.
     */
    public String getCurrentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 有比当前更新的版本 */
    boolean isUpdateAvailable() {
        // An empty Global.verName means no version was loaded, so no update is reported.
        return !StringUtils.isEmpty(Global.verName) && compareVersion(Global.verName, getCurrentVersion()) > 0;
    }

    /**
     * Compares dot-separated numbers part by part, padding the shorter version with zeros.
     * Example: "2.10" vs "2.9" gives 10 > 9, so 1; "1.2" vs "1.2.0" gives 0.
     */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "3b" reads as 3; an empty or too-long digit string
            // fails to parse and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void loadLatestVersion() {
        // Clearing the shared fields first means a load that sets nothing leaves verName empty,
        // which the callers read as no version found.
        Global.updateInfo = "";
        Global.verName = "";
        AboutSuperlibActivity.loadApkInfo(ApiUrls.getApkInfosUrl(AppPaths.APP_ID + ".alpha"));
    }

    /**
     * onUpdateStart is reported synchronously, before the background work begins.
     */
    public void start() {
        if (updateListener != null) {
            updateListener.onUpdateStart();
        }
        task = new BackgroundTask(this);
        task.execute();
    }

    public void cancel(boolean mayInterrupt) {
        canceled = true;
        if (task != null) {
            task.cancel(mayInterrupt);
        }
    }

    /** 查询最新版本（不提示结果） */
    public void checkLatestVersion() {
        // Takes exactly the checkVersion path, so a set callback still receives onCheckStart and
        // onCheckFinish.
        checkVersion();
    }

    /** 查询最新版本，结束时回调 onCheckFinish */
    public void checkVersion() {
        if (callback != null) {
            callback.onCheckStart();
        }
        new CheckTask(this).execute();
    }

    /** 有新版本时弹出更新说明，否则提示已是最新版本 */
    public void showCheckResult() {
        // Reads the shared Global fields, so it reflects whichever load finished last; call it
        // after a check has completed.
        if (isUpdateAvailable()) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + Global.verName)
                    .setMessage(Global.updateInfo)
                    .setPositiveButton("确定", null)
                    .show();
        } else {
            ToastUtils.showText(context, "已是最新版本");
        }
    }

    static class BackgroundTask extends AsyncTask<Void, Void, Long> {
        final CacheTask owner;

        BackgroundTask(CacheTask owner) {
            this.owner = owner;
        }

        @Override
        protected Long doInBackground(Void... params) {
            // Version info is fetched only when an UpdateListener will show it; the cache size is
            // summed either way.
            if (owner.updateListener != null) {
                loadLatestVersion();
            }
            long size = 0;
            for (File dir : ClearCacheService.cacheDirs(owner.context)) {
                size += ClearCacheService.sizeOf(dir);
            }
            return size;
        }

        @Override
        protected void onPostExecute(Long size) {
            if (owner.canceled) {
                return;
            }
            if (owner.listener != null) {
                owner.listener.onSizeComputed(size);
            }
            if (owner.updateListener != null) {
                // Runs on the main thread after the background reload, so isUpdateAvailable sees
                // the fresh Global values.
                owner.updateListener.updateTagVisibility(owner.isUpdateAvailable(), owner.getCurrentVersion());
            }
        }
    }

    static class CheckTask extends AsyncTask<Void, Void, Boolean> {
        final CacheTask owner;

        CheckTask(CacheTask owner) {
            this.owner = owner;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            loadLatestVersion();
            // Success means the load produced a non-empty version name; the message is then the
            // update notes, otherwise a fixed failure text.
            return !StringUtils.isEmpty(Global.verName);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!owner.canceled && owner.callback != null) {
                owner.callback.onCheckFinish(success, success ? Global.updateInfo : "检查新版本失败");
            }
        }
    }
}
