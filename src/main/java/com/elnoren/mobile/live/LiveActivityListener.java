package com.elnoren.mobile.live;

/**
 * Closes the activity on both start and stop; updates change nothing.
 */
class LiveActivityListener implements LiveParamsListener {
    final LiveActivity activity;

    LiveActivityListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(LiveParams params) {
    }

    @Override
    public void onStart(LiveParams params) {
        activity.finish();
    }

    @Override
    public void onStop(LiveParams params) {
        activity.finish();
    }
}
