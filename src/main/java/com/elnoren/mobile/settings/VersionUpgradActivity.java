/*
 * Shows the current and latest app versions alongside a download QR image and link, and hosts
 * shortcuts to the share, group topic, ping and scan-instruction screens. initViews wires the
 * clickable views to onClick, then builds the CacheTask version checker before showVersionInfo
 * uses it. checkingLatest and waitingView are shared with VersionUpgradCallback, which reads the
 * flag to label and finish each check. onPause, onResume and the back key toggle the checker's
 * canceled flag.
 */
package com.elnoren.mobile.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.BaseActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.ui.CacheTask;
import com.elnoren.mobile.main.ui.VersionScanInstructionsActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 版本检测与内测版下载
 */
public class VersionUpgradActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VersionUpgradActivity.class.getSimpleName();
    private static final String APP_SHORT_URL = "http://apps.example/d";
    private static final String DOWNLOAD_PAGE_URL = "http://downloads.example/other/app/10140.html";
    /**
     * Held so that listeners inside anonymous classes can build dialogs and launch the forward
     * screen.
     */
    private Context activityContext;
    private ImageView qrCodeView;
    private TextView downloadUrlView;
    private TextView curVersionView;
    TextView latestVersionView;
    private TextView downloadTipView;
    private TextView detailView;
    private Button rightButton;
    private Button helpButton;
    private RelativeLayout upgradeLayout;
    private GestureDetector gestureDetector;
    /**
     * Created in initVersionChecker; showVersionInfo and the click handlers call it, so it must
     * exist before showVersionInfo runs.
     */
    CacheTask versionChecker;
    View waitingView;
    /**
     * True while the automatic latest-version lookup runs and false for a check the user starts.
     * VersionUpgradCallback picks its label and result handling from it, then resets it.
     */
    boolean checkingLatest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.version_upgrad);
        initViews();
    }

    private void initViews() {

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.about_us);

        Button leftButton = (Button) findViewById(R.id.btnBack);
        Button doneButton = (Button) findViewById(R.id.btnDone);
        // The done button is hidden; btnChange is styled and given the shared click listener while
        // kept GONE.
        doneButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        Button btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setVisibility(View.GONE);
        btnChange.setText(R.string.setting_feedback);
        btnChange.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
        btnChange.setTextColor(this.getResources().getColor(R.color.user_change_btn));
        btnChange.setOnClickListener(this);

        this.upgradeLayout = (RelativeLayout) findViewById(R.id.rlUpgrade);
        this.waitingView = findViewById(R.id.vWaiting);
        this.qrCodeView = (ImageView) findViewById(R.id.ivQrCode);
        this.downloadUrlView = (TextView) findViewById(R.id.tvDownloadUrl);
        this.curVersionView = (TextView) findViewById(R.id.tvCurVersion);
        this.latestVersionView = (TextView) findViewById(R.id.tvLatestVersion);
        this.downloadTipView = (TextView) findViewById(R.id.tvDownloadTip);
        this.detailView = (TextView) findViewById(R.id.tvDetail);
        this.rightButton = (Button) findViewById(R.id.btnRight);
        // The right button shows a share icon with no text and triggers shareApp.
        rightButton.setText("");
        rightButton.setBackgroundResource(R.drawable.group_shared);
        rightButton.setVisibility(View.VISIBLE);
        this.helpButton = (Button) findViewById(R.id.btnHelp);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setText("开发辅助");
        helpButton.setOnClickListener(this);

        downloadUrlView.setOnClickListener(this);
        downloadTipView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        // Long-pressing the link offers a single copy item. Returning true stops the press from
        // also firing the link's click, which would open the page.
        downloadUrlView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(activityContext)
                        .setItems(new String[]{"复制链接"},
                                new DialogInterface.OnClickListener() {

                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Index 0 is the only item, the copy entry.
                                        if (which == 0) {
                                            copyDownloadUrl();
                                        }
                                    }
                                })
                        .show();
                return true;
            }
        });
        upgradeLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Order matters: showVersionInfo reads versionChecker, so the checker is built first.
        initVersionChecker();
        showVersionInfo();
    }

    private void initVersionChecker() {
        versionChecker = new CacheTask(this);
        versionChecker.setCallback(new VersionUpgradCallback(this));
    }

    /**
     * The QR image and link are fixed; only the latest version may need a network check.
     */
    private void showVersionInfo() {
        // 获取下载二维码
        qrCodeView.setImageResource(R.drawable.app_innerbeta_qrcode);
        downloadUrlView.setText(DOWNLOAD_PAGE_URL);
        curVersionView.setText(versionChecker.getCurrentVersion());
        // 获取最新版本
        if (StringUtils.isEmpty(Global.verName)) {
            checkingLatest = true;
            versionChecker.checkLatestVersion();
        } else {
            latestVersionView.setText(Global.verName);
        }
    }

    /**
     * Copies the link's displayed text, so it always matches what downloadUrlView shows.
     */
    @SuppressWarnings("deprecation")
    final void copyDownloadUrl() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(this.downloadUrlView.getText().toString());
        ToastUtils.show(this, R.string.copy_tip);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marking the checker canceled while paused, and clearing the flag on resume, ties result
        // handling to the visible screen.
        versionChecker.setCanceled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        versionChecker.setCanceled(false);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new VersionUpgradTapHandler(this, this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The null check covers a detector that has not been created; touches reach normal
        // dispatch either way.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a running check by canceling the checker and hiding the overlay. A
        // second back is then needed to leave the screen.
        if (waitingView.getVisibility() == View.VISIBLE) {
            versionChecker.setCanceled(true);
            waitingView.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because this one listener serves every clickable view set up in
        // initViews.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.rlUpgrade:
                // A tapped check is a user check, so checkingLatest is cleared to get the full
                // result handling in the callback.
                checkingLatest = false;
                versionChecker.checkVersion();
                break;
            case R.id.tvDownloadUrl:
            // The link and its tip both open the download page in the in-app web viewer.
            case R.id.tvDownloadTip:
                openDownloadUrl();
                break;
            case R.id.btnChange:
                openGroupTopic();
                break;
            case R.id.tvDetail:
                openScanInstructions();
                break;
            case R.id.btnRight:
                shareApp();
                break;
            case R.id.btnHelp:
                openPing();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a SourceData of type 24, the same number AppDownloadAttachmentView checks for,
     * carrying an app-download payload, and hands it to the forward launcher.
     */
    private void shareApp() {
        SourceData data = new SourceData();
        data.setSourceType(24);
        AppDownLoadObj appDownLoadObj = new AppDownLoadObj();
        appDownLoadObj.setAppTitle("学习通下载");
        appDownLoadObj.setDownloadUrl("");
        appDownLoadObj.setDownloadUrl(DOWNLOAD_PAGE_URL);
        appDownLoadObj.setAppType(0);
        appDownLoadObj.setDescription("学习是一种信仰");
        data.setAppDownLoadObj(appDownLoadObj);
        AttachmentFactory.launchForward(activityContext, data);
    }

    private void openPing() {
        startActivity(new Intent(this, PingActivity.class));
    }

    /**
     * Logged-in users open a fixed group's topic list. Others are sent to login through an
     * ACTION_LOGIN intent with animType 2.
     */
    private void openGroupTopic() {
        AccountManager am = AccountManager.getInstance(this);
        if (am.isLoggedIn()) {
            Intent intent = new Intent(this, TopicListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 6);
            bundle.putString("groupId", "199315");
            bundle.putString("groupBBSId", "c79edf488c594860b417eeaedd1ed628");
            intent.putExtra("args", bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("animType", 2);
            intent.setAction(AppConfig.ACTION_LOGIN);
            startActivity(intent);
        }
    }

    /**
     * Uses the link's displayed text as the page URL, with useClientTool set to 0 in the viewer
     * parameters.
     */
    private void openDownloadUrl() {
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(downloadUrlView.getText().toString());
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * Static entry point so other screens can open the same download page without this activity.
     * It uses the constant rather than a view's text.
     */
    public static void startDownloadPage(Context context) {
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(DOWNLOAD_PAGE_URL);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    /**
     * Passes Global.downloadUrl under the 'appDownloadUrl' extra, the same key
     * openScanInstructions uses.
     */
    private void showQrCode() {
        Intent intent = new Intent(this, ShowAppQRCodeActivity.class);
        intent.putExtra("appDownloadUrl", Global.downloadUrl);
        startActivity(intent);
    }

    private void openScanInstructions() {
        Intent intent = new Intent(this, VersionScanInstructionsActivity.class);
        intent.putExtra("appDownloadUrl", Global.downloadUrl);
        startActivity(intent);
    }

}
