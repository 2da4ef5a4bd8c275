/*
 * Builds a red-and-white packet screen in code, then loads the packet's state with
 * RedPacketDetailTask and, when it is paid, shows an open button. Tapping it runs a second
 * RedPacketDetailTask against the receive URL; that task calls back into showStatus or onReceived.
 * Both tasks tell which request they are making from the URL prefix, so RECEIVE_URL and the status
 * URL must not share a prefix.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.event.RedPacketReceiveEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a red packet (extra "redPacketId"). Only a paid packet can be opened; opening it tells
 * the chat who took it (RedPacketReceiveEvent) and closes with RESULT_OK.
 */
public class RedPacketDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * RedPacketDetailTask compares URLs to this prefix to treat a response as a claim, so it must
     * stay the exact start of the claim URL.
     */
    static final String RECEIVE_URL = "https://reward.example/api/receiveRedPacket";

    String redPacketId;
    TextView statusView;
    Button openButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id comes from the fragment's arguments; without them it stays null and that null
        // goes into both request URLs.
        redPacketId = getArguments() == null ? null : getArguments().getString("redPacketId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFD84E43);
        // Converts 32 dp to pixels, e.g. 64 px at density 2.0.
        int pad = (int) (32 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        statusView = new TextView(getActivity());
        statusView.setTextColor(0xFFFFFFFF);
        statusView.setTextSize(18);
        statusView.setText("正在查看红包…");
        root.addView(statusView);
        openButton = new Button(getActivity());
        openButton.setText("开");
        // Hidden until showStatus reports a paid packet.
        openButton.setVisibility(View.GONE);
        openButton.setOnClickListener(this);
        root.addView(openButton);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new RedPacketDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ApiUrls.getRedPacketStatusUrl(redPacketId));
    }

    /** status 1: paid and open to take; anything else cannot be opened. */
    void showStatus(int status, String message) {
        // Any other status, including the 0 the task passes on failure, hides the button; a null
        // message falls back to the unpaid text.
        if (status == 1) {
            statusView.setText("恭喜发财，大吉大利");
            openButton.setVisibility(View.VISIBLE);
        } else {
            statusView.setText(message == null ? "该红包未支付，无法领取" : message);
            openButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so a second tap cannot send a second claim while the first is under
        // way; a failed claim then hides the button through showStatus.
        openButton.setEnabled(false);
        new RedPacketDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                RECEIVE_URL + "?id=" + redPacketId + "&uid=" + ApiUrls.getUserId(getActivity()));
    }

    /**
     * Gets the claim's "msg" JSON from the task.
     */
    void onReceived(String receiveJson) {
        Activity activity = getActivity();
        // The fragment may already be detached, in which case neither the event nor the result is
        // sent.
        if (activity != null) {
            // Posted before finish() so chat screens subscribed to the event learn who took the
            // packet.
            EventBus.getDefault().post(new RedPacketReceiveEvent(receiveJson));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
