/*
 * Shows the about screen. A version check runs on an UpdateCheckThread when either the upgrade row
 * or the QR code is tapped. loadApkInfo fills Global with the latest version's name, notes,
 * download address and forced flag. The final methods then either show that version, offer a
 * download dialog or open the QR code screen. Touches also pass through a GestureDetector for the
 * swipe-back behaviour, and flags on this object record whether the screen is paused and which tap
 * started the check.
 */
package com.elnoren.mobile.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 关于：当前版本、检查新版本（有新版本时弹出更新说明，可去下载）和下载二维码；右滑返回。
 */
public class AboutSuperlibActivity extends BaseActivity implements View.OnClickListener {

    final Handler handler = new CheckVersionHandler(this);
    boolean canceled;
    /**
     * Set before each check starts: true for the QR code tap, false for the upgrade row.
     */
    boolean pendingQrCode;
    View waitingView;
    AlertDialog updateDialog;
    private TextView latestVersionView;
    private GestureDetector gestureDetector;

    /** 读取最新版本的信息到 Global：版本号、更新说明、下载地址和是否强制更新 */
    public static void loadApkInfo(String url) {
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(url, true));
            // Global changes only when result is 1. The opt calls return "" or false for missing
            // keys, so a missing key blanks its field instead of keeping the old value. Every
            // throwing call comes before the first assignment, so a failure leaves Global
            // unchanged.
            if (json.optInt("result") == 1) {
                JSONObject msg = json.getJSONObject("msg");
                Global.verName = msg.optString("version");
                Global.updateInfo = msg.optString("updateInfo");
                Global.downloadUrl = msg.optString("downloadUrl");
                Global.isForcedUpdate = msg.optBoolean("forced");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_upgrad);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.about_us);
        waitingView = findViewById(R.id.vWaiting);
        latestVersionView = (TextView) findViewById(R.id.tvLatestVersion);
        ((TextView) findViewById(R.id.tvCurVersion)).setText(new com.elnoren.mobile.main.ui.CacheTask(this).getCurrentVersion());
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.rlUpgrade).setOnClickListener(this);
        findViewById(R.id.ivQrCode).setOnClickListener(this);
        gestureDetector = new GestureDetector(this, new AboutSuperlibSupport(this, this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first. Its result is ignored, so normal dispatch to the
        // views continues.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // canceled is true from onPause until the next onResume.
        canceled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        canceled = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.rlUpgrade) {
            pendingQrCode = false;
            new UpdateCheckThread(this).start();
        } else if (id == R.id.ivQrCode) {
            pendingQrCode = true;
            new UpdateCheckThread(this).start();
        }
    }

    final void refreshVersionInfo() {
        // Shows whatever Global.verName holds at the time of the call, including an empty value.
        latestVersionView.setText(Global.verName);
    }

    final void showUpdateDialog() {
        if (StringUtils.isEmpty(Global.verName)) {
            ToastUtils.show(this, "检查新版本失败");
        } else if (!Global.verName.equals(new com.elnoren.mobile.main.ui.CacheTask(this).getCurrentVersion())) {
            updateDialog = new AlertDialog.Builder(this)
                    .setTitle("发现新版本 " + Global.verName)
                    .setMessage(Global.updateInfo)
                    .setPositiveButton("下载", new UpdateDialogClickListener(this))
                    .setCancelable(!Global.isForcedUpdate)
                    .create();
            updateDialog.show();
        } else {
            ToastUtils.show(this, "已是最新版本");
        }
    }

    final void showQrCode() {
        Intent intent = new Intent(this, ShowAppQRCodeActivity.class);
        // Passes Global.downloadUrl as it stands, which is empty if no check has succeeded.
        intent.putExtra("appDownloadUrl", Global.downloadUrl);
        startActivity(intent);
    }
}
