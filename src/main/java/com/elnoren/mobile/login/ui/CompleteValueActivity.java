/*
 * Screen that asks for one extra value that an invitation code requires, then submits it. Its
 * title, hint, invite code and account type come from intent extras, and it binds to
 * AccountService without creating it. On save it runs InvitationCodeTask with the invite code, the
 * account type and the trimmed text, and hands the reply to InvitationCallback. The package-level
 * helpers let that callback open another instance of this screen for a further field, start auto
 * login, or finish. Results from either child come back through onActivityResult, so each screen
 * in a chain closes with RESULT_OK.
 */
package com.elnoren.mobile.login.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactLoader;
import com.elnoren.mobile.contacts.data.ContactCacheManager;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.InvitationCodeTask;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 填写用户属性
 */
public class CompleteValueActivity extends BaseActivity implements ServiceConnection, View.OnClickListener {

    private EditText groupNameEdit;
    private TextView titleView;
    private Button saveButton;
    View progressView;
    private InputMethodManager inputMethodManager;
    /**
     * Set when the bound service connects and cleared in onDestroy; it stays null while
     * AccountService is not running, because the bind uses no auto-create flag.
     */
    AccountService.AccountBinder serviceBinder;
    String inviteCode;
    private int accountType;
    /**
     * Gates onBackPressed: while it is false, the back key is ignored.
     */
    boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.edite_folder_name);

        Intent serviceIntent = new Intent(this, AccountService.class);
        // Flag 0 omits BIND_AUTO_CREATE, so the connection only arrives once something else has
        // started AccountService.
        bindService(serviceIntent, this, 0);
        bindViews();
        // Must follow bindViews, because it writes to titleView and groupNameEdit.
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        inviteCode = getIntent().getStringExtra("inviteCode");
        // Defaults to 0 when the extra is missing.
        accountType = getIntent().getIntExtra("accountType", 0);
        titleView.setText(getIntent().getStringExtra("title"));
        groupNameEdit.setHint(getIntent().getStringExtra("hint"));
        groupNameEdit.setSelection(groupNameEdit.getText().length());
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        groupNameEdit = (EditText) findViewById(R.id.editGroupName);

        progressView = findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        saveButton.setTextSize(16);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        Button btnLeft = (Button) this.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(groupNameEdit.getWindowToken(),
                0);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnRight) {
            submitName();
        } else if (id == R.id.iv_delete) {
            groupNameEdit.setText("");
        } else if (id == R.id.btnLeft) {
            hideKeyboard();
            finish();
        }
    }

    private void submitName() {
        final String name = groupNameEdit.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast, so no request is
        // sent.
        if (EmptyUtils.isEmpty(name)) {
            ToastUtils.showText(this, "请输入内容");
        } else {
            InvitationCodeTask task = new InvitationCodeTask(this);
            task.setTaskCallback(new InvitationCallback(this));
            // Parameters go in this order: invite code, account type as text, then the value. For
            // example, code ABC, type 2 and name X give {ABC, "2", X}.
            task.execute(new String[]{inviteCode, String.valueOf(accountType), name});
        }
    }

    final void startAutoLogin() {
        final Intent intent = new Intent(this, AutoLoginActivity.class);
        // Auto login always uses account type 0, whatever this screen's accountType is.
        intent.putExtra("accountType", 0);
        // The login URL is built from the current user's stored name and password, so
        // AccountManager must already hold that user.
        intent.putExtra("loginUrl", ApiUrls.userLoginUrl(currentUser().getName(),
                currentUser().getPassword()));
        intent.putExtra("loadingMsg", getString(R.string.logining));
        startActivityForResult(intent, InvitationCodeActivity.REQUEST_AUTO_LOGIN);
    }

    final void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    final void handleInvitation(ValidInvitationCodeResult result) {
        // A null result is ignored and no further screen is opened.
        if (result == null) {
            return;
        }
        String title = result.getDes();
        if (StringUtils.isEmpty(title)) {
            // Fallback title used when the server gives no description.
            title = "请完善信息";
        }
        final String hint = result.getField();
        final Intent intent = new Intent(this, CompleteValueActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("inviteCode", result.getInvitecode());
        // The same account type is passed to the next screen, so every screen in the chain submits
        // with one type.
        intent.putExtra("accountType", accountType);
        startActivityForResult(intent, InvitationCodeActivity.REQUEST_COMPLETE_VALUE);
    }

    final UserInfo currentUser() {
        final AccountManager manager = AccountManager.getInstance(this);
        return manager.getCurrentUser();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceBinder = (AccountService.AccountBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode,
                                    Intent data) {
        super.onActivityResult(nRequestCode, nResultCode, data);
        // A successful auto login means the account changed, so contact caches and tables are
        // wiped and reloaded before isSwitchAccount=true is returned to the caller.
        if (nRequestCode == InvitationCodeActivity.REQUEST_AUTO_LOGIN && nResultCode == RESULT_OK) {
            // 重新登录成功，刷新通讯录相关表
            ContactCacheManager.getInstance(this).clearCache();            // 清空通讯录所有cache
            ContactManager.getInstance(this).clearAll();        // 清空通讯录所有表
            new ContactLoader(this).refresh(null);   // 重新刷新通讯录

            Intent intent = new Intent();
            intent.putExtra("isSwitchAccount", true);
            finishWithResult(RESULT_OK, intent);
        } else if (nRequestCode == InvitationCodeActivity.REQUEST_COMPLETE_VALUE && nResultCode == RESULT_OK) {
            // A chained screen finished with OK, so this one closes too and forwards that screen's
            // data unchanged.
            finishWithResult(RESULT_OK, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder is dropped before unbinding, so this activity holds no stale binder after the
        // connection ends.
        serviceBinder = null;
        unbindService(this);
    }
}
