/*
 * Collects feedback text and submits it through SubmitTask, with SuggestionTask set as the
 * callback that receives the numeric outcome. onClick validates the input, shows the progress bar
 * and sends a request built from the current user id and the text. SubmitTask reduces the reply to
 * a single status code.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 意见反馈：填写内容后提交，成功后关闭。
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    EditText contentInput;
    View waitingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF5F5F5);
        layout.setPadding(24, 24, 24, 24);
        contentInput = new EditText(this);
        contentInput.setHint("请写下您的意见或建议");
        contentInput.setMinLines(5);
        layout.addView(contentInput);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(this);
        layout.addView(submit);
        waitingView = new ProgressBar(this);
        waitingView.setVisibility(View.GONE);
        layout.addView(waitingView);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Because the text is trimmed first, input made only of spaces or newlines is rejected
        // with a toast and nothing is sent.
        String content = contentInput.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入内容");
            return;
        }
        // The spinner is shown only after validation passes, so an empty submit never leaves it
        // visible.
        waitingView.setVisibility(View.VISIBLE);
        String uid = AccountManager.getInstance(this).getCurrentUserId();
        SubmitTask task = new SubmitTask();
        task.setCallback(new SuggestionTask(this));
        task.execute(ApiUrls.url(ApiUrls.PASSPORT, "/api/suggestion", "uid", uid, "content", content));
    }

    /** 1 提交成功，0 网络出错，2 无应答，3 服务器拒绝 */
    static class SubmitTask extends MyAsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                String answer = HttpUtils.getString(params[0], true);
                if (StringUtils.isEmpty(answer)) {
                    return 2;
                }
                // A reply of {"result":1} yields 1. {"result":0}, or a reply without "result",
                // gives optInt's default 0 and therefore 3. A reply that is not JSON throws and
                // falls through to 0.
                return new JSONObject(answer).optInt("result") == 1 ? 1 : 3;
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
