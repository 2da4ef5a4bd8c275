/*
 * Shows a live-stream screen from the JSON string in the launching intent's "liveParam" extra,
 * closing at once if it does not parse into LiveParams. The raw string is passed on to the
 * LiveController view, which parses it again and chooses whether to push or play. Back, resume,
 * pause and destroy events are forwarded to that controller.
 */
package com.elnoren.mobile.live;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.google.gson.Gson;

public class LiveActivity extends BaseActivity {

    private String streamParam;
    private LiveParams liveParams;
    private LiveController liveController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        streamParam = getIntent().getExtras().getString("liveParam");
        try {
            liveParams = new Gson().fromJson(streamParam, LiveParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calling finish() inside onCreate skips onResume and onPause, so only onDestroy runs, and
        // it checks for the unbound controller.
        if (liveParams == null) {
            finish();
            return;
        }
        bindController();
        liveController.startLive(streamParam, false);
    }

    private void bindController() {
        liveController = (LiveController) findViewById(R.id.live_controller);
        liveController.setOnLiveCallback(new LiveActivityListener(this));
    }

    @Override
    public void onBackPressed() {
        // handleBack returns true when it used the press, by showing the stop dialog or ending
        // playback, so the activity only closes when nothing is live.
        if(!liveController.handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        liveController.onResumeLive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        liveController.onPauseLive();
    }

    @Override
    protected void onDestroy() {
        if (liveController != null)
            liveController.releaseResources();
        super.onDestroy();
    }
}
