/*
 * Mail compose screen built in code, with recipient, subject and body fields and a send button. A
 * click checks that the trimmed recipient is not empty, disables the button and posts the form on
 * a MailSendRunnable thread. That runnable reports back through onSent on the UI thread, which
 * re-enables the button, shows a toast and closes the screen on success. Subject and body may be
 * empty and are sent untrimmed.
 */
package com.elnoren.mobile.mail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.mail.manager.MailManager;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 写邮件：收件人、主题、正文，发送到 http://mail.example/api/sendMail（表单 uid、to、subject、content，
 * 应答 {"result":1} 为成功）。
 */
public class CreateMailActivity extends BaseActivity implements View.OnClickListener {

    EditText toInput;
    EditText subjectInput;
    EditText contentInput;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toInput = new EditText(this);
        toInput.setHint("收件人");
        subjectInput = new EditText(this);
        subjectInput.setHint("主题");
        contentInput = new EditText(this);
        contentInput.setHint("正文");
        contentInput.setMinLines(5);
        sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        root.addView(toInput);
        root.addView(subjectInput);
        root.addView(contentInput);
        root.addView(sendButton);
        setContentView(root);
        setTitle("写邮件");
    }

    @Override
    public void onClick(View v) {
        String to = toInput.getText().toString().trim();
        // An empty recipient marks the field with an error and sends nothing, so the button stays
        // enabled.
        if (TextUtils.isEmpty(to)) {
            toInput.setError("请输入收件人");
            return;
        }
        // The button stays disabled until onSent, so a second tap cannot post the same mail again.
        sendButton.setEnabled(false);
        List<NameValuePair> params = ApiUrls.toNameValuePairs(new String[]{"uid", "to", "subject", "content"},
                new Object[]{ApiUrls.getUserId(this), to, subjectInput.getText().toString(), contentInput.getText().toString()});
        new Thread(new MailSendRunnable(this, MailManager.MAIL + "/api/sendMail", params)).start();
    }

    /**
     * Called on the UI thread through MailSendRunnable.SentRunnable; on failure the screen stays
     * open with its input for another try.
     */
    void onSent(boolean success) {
        sendButton.setEnabled(true);
        Toast.makeText(this, success ? "邮件已发送" : "发送失败", Toast.LENGTH_SHORT).show();
        if (success) {
            finish();
        }
    }
}
