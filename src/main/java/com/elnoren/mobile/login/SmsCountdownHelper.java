/*
 * Requests a one-time password and then drives a countdown on the bound views. sendCode marks the
 * helper as counting and starts SendCodeTask; its reply comes back to onCodeSent on the main
 * thread. A reply with result 1 starts the CountdownTimer, whose ticks update the time view. Any
 * other reply shows a toast and calls onCountdownReset at once. The views are optional, and each
 * one is null-checked before use.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 发送动态密码（验证码）并倒计时：发送成功后提示已发到手机或邮箱，时间视图显示剩余秒数，
 * 倒计时结束后重新显示发送按钮，重发链接可用；发送失败时立即恢复。
 */
public class SmsCountdownHelper implements CountdownTimer.CountdownListener {
    public static final int COUNTDOWN_SECONDS = 60;

    private final Context context;
    /**
     * The helper registers itself as this timer's listener in the constructor, so it receives the
     * timer's tick, finish and reset calls.
     */
    private final CountdownTimer timer = new CountdownTimer();
    private Button sendButton;
    private TextView tipsView;
    private TextView resendView;
    private TextView timeView;
    private boolean byEmail;
    /**
     * Set to true as soon as a send starts, so it already reads true while the request is in
     * flight. Only onCountdownReset clears it.
     */
    private boolean counting;
    private int secondsLeft;

    public SmsCountdownHelper(Context context) {
        this.context = context;
        timer.setCountdownListener(this);
    }

    public void setSendButton(Button sendButton) {
        this.sendButton = sendButton;
    }

    public void setTipsView(TextView tipsView) {
        this.tipsView = tipsView;
    }

    public void setResendView(TextView resendView) {
        this.resendView = resendView;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void setByEmail(boolean byEmail) {
        this.byEmail = byEmail;
    }

    public boolean isCounting() {
        return counting;
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    /** 请求发送地址；回复 result 为 1 时开始倒计时 */
    public void sendCode(final String url) {
        // Marked before the request is sent so that callers checking isCounting see the send as
        // busy straight away.
        counting = true;
        new SendCodeTask(this).execute(url);
    }

    void onCodeSent(String response) {
        String message = null;
        boolean sent = false;
        try {
            // SendCodeTask turns a null reply into an empty string. That string fails to parse
            // here, which leaves sent false and message null.
            JSONObject json = new JSONObject(response);
            sent = json.optInt("result") == 1;
            message = json.optString("errorMsg", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sent) {
            if (tipsView != null) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(byEmail ? "动态密码已发送到您的邮箱" : "动态密码已发送到您的手机");
            }
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
            }
            timer.start(COUNTDOWN_SECONDS, 1);
        } else {
            // A missing or empty errorMsg falls back to the generic failure text.
            ToastUtils.showToast(context, message == null || message.length() == 0 ? "动态密码发送失败" : message);
            // The reset path is reused on failure so that the send button and resend link become
            // usable again.
            onCountdownReset();
        }
    }

    @Override
    public void onCountdownTick(int second) {
        // Keeps the last tick value so that getSecondsLeft can report it. For example, after a
        // tick of 42 the time view reads "42s".
        secondsLeft = second;
        if (timeView != null) {
            timeView.setText(second + "s");
        }
    }

    @Override
    public void onCountdownFinished() {
        // Hides the seconds display, but the counting flag and buttons are left as they are until
        // onCountdownReset runs.
        secondsLeft = 0;
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountdownReset() {
        counting = false;
        if (resendView != null) {
            resendView.setEnabled(true);
        }
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static nested class that holds the helper explicitly. It fetches the URL on the AsyncTask
     * worker thread and hands the reply to onCodeSent on the main thread.
     */
    static class SendCodeTask extends AsyncTask<String, Void, String> {
        final SmsCountdownHelper helper;

        SendCodeTask(SmsCountdownHelper helper) {
            this.helper = helper;
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getString(params[0], true);
        }

        @Override
        protected void onPostExecute(String response) {
            helper.onCodeSent(response == null ? "" : response);
        }
    }
}
