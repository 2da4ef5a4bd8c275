/*
 * Invitation-code screen built on the edite_folder_name layout, with its views relabelled.
 * Submitting sends the trimmed code and this screen's account type to InvitationCodeTask, and
 * InvitationCodeListener reacts to the reply. That reply either triggers startAutoLogin or
 * completeValue, which opens a child screen. An OK result from either child finishes this screen
 * with isSwitchAccount set.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.InvitationCodeTask;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 填写邀请码：验证通过（1-3）后重新登录以加入邀请单位；需要补充信息（4-6）时打开 CompleteValueActivity。
 * 完成后以 RESULT_OK 返回，并带 isSwitchAccount。
 */
public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that identify which child screen returned in onActivityResult.
     */
    static final int REQUEST_AUTO_LOGIN = 884;
    static final int REQUEST_COMPLETE_VALUE = 885;

    EditText codeEdit;
    View progressView;
    /**
     * Package-visible, so other classes in the package can block back while a request is running.
     */
    boolean backEnabled = true;
    private int accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edite_folder_name);
        // Defaults to 0 when the caller passes no account type.
        accountType = getIntent().getIntExtra("accountType", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.start_invitation_code);
        codeEdit = (EditText) findViewById(R.id.editGroupName);
        codeEdit.setHint(R.string.start_invitation_code_hint);
        progressView = findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);
        Button submitButton = (Button) findViewById(R.id.btnRight);
        submitButton.setText(R.string.submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRight) {
            submitCode();
        } else if (id == R.id.iv_delete) {
            codeEdit.setText("");
        } else if (id == R.id.btnLeft) {
            finish();
        }
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showText(this, "请输入邀请码");
            return;
        }
        InvitationCodeTask task = new InvitationCodeTask(this);
        task.setTaskCallback(new InvitationCodeListener(this));
        // The task gets the code first and then the account type as text.
        task.execute(new String[]{code, String.valueOf(accountType)});
    }

    final void startAutoLogin() {
        // Requires a current user; a null user here would throw on getName.
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        Intent intent = new Intent(this, AutoLoginActivity.class);
        // Always passes 0 as the account type, not this screen's accountType field.
        intent.putExtra("accountType", 0);
        // Builds the login URL again from the stored name and password, so the login picks up the
        // unit just joined.
        intent.putExtra("loginUrl", ApiUrls.userLoginUrl(user.getName(), user.getPassword()));
        intent.putExtra("loadingMsg", getString(R.string.logining));
        startActivityForResult(intent, REQUEST_AUTO_LOGIN);
    }

    final void completeValue(ValidInvitationCodeResult result) {
        // A null result is ignored, and the user stays on this screen.
        if (result == null) {
            return;
        }
        Intent intent = new Intent(this, CompleteValueActivity.class);
        // Falls back to a generic title when the server gave no description.
        intent.putExtra("title", StringUtils.isEmpty(result.getDes()) ? "请完善信息" : result.getDes());
        intent.putExtra("hint", result.getField());
        intent.putExtra("inviteCode", result.getInvitecode());
        intent.putExtra("accountType", accountType);
        startActivityForResult(intent, REQUEST_COMPLETE_VALUE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from either child closes this screen; a cancelled child leaves the user
        // here to try again.
        if ((requestCode == REQUEST_AUTO_LOGIN || requestCode == REQUEST_COMPLETE_VALUE) && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("isSwitchAccount", true);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While backEnabled is false the back key is ignored, and so is the title-bar back button
        // of the login screen.
        if (backEnabled) {
            super.onBackPressed();
        }
    }
}
