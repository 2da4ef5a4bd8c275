package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;

/**
 * Joins the unit of a scanned invitation QR code ("userInviteCodeQR:<code>"): the invitation code
 * screen with the code (args/inviteCode) already filled in, ready to submit.
 */
public class ValidateUserCodeActivity extends InvitationCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        String code = args == null ? null : args.getString("inviteCode");
        if (code != null) {
            EditText codeEdit = (EditText) findViewById(R.id.editGroupName);
            codeEdit.setText(code);
            codeEdit.setSelection(code.length());
        }
    }
}
