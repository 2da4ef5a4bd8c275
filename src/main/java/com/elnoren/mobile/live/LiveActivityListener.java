package com.elnoren.mobile.live;

/**
 * Closes the activity when the host ends the live or the viewer stops playing; the start of a
 * push changes nothing.
 */
class LiveActivityListener implements LiveParamsListener {
    final LiveActivity activity;

    LiveActivityListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLiveStarted(LiveParams params) {
    }

    @Override
    public void onPlayStopped(LiveParams params) {
        activity.finish();
    }

    @Override
    public void onLiveStopped(LiveParams params) {
        activity.finish();
    }
}
