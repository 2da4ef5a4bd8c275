/*
 * Handles a status result for the controller's current live, and ignores results for other streams
 * or when no live is set. The host side acts only while streaming: status 4 shows the ended
 * overlay; any other value starts the push if needed and polls again in five seconds. The viewer
 * side acts only while playing: 0 means waiting, 1 or 3 means playing, and 4 means finished.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.StringUtils;

class StreamStatusListener implements CountCallback {

    final LiveController controller;

    StreamStatusListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onCount(String key, int count) {
        // Check if stream name matched.
        if (controller.liveParams == null || !StringUtils.isEqual(key, controller.liveParams.getStreamName())) {
            return;
        }

        if (controller.isHost(controller.liveParams)) {
            if (controller.streaming) {
                if (count == 4) {
                    controller.streamer.showOverlay(true, true, "直播已结束", true, controller.startClickListener);
                } else {
                    // streaming is already true at this point, so only isPushing decides, and a
                    // push already running is not restarted.
                    if (controller.streaming && !controller.streamer.isPushing()) {
                        controller.startPush();
                    }
                    // Check status continuously.
                    controller.mainHandler.removeCallbacks(controller.pollRunnable);
                    controller.mainHandler.postDelayed(controller.pollRunnable, 5000L);
                }
            }
        } else if (controller.playing) {
            if (count == 0) { // Live not started.
                controller.player.showOverlay(false, "直播尚未开始", "关闭", controller.backClickListener);
                controller.player.release();
                // Check status continuously.
                controller.mainHandler.removeCallbacks(controller.pollRunnable);
                controller.mainHandler.postDelayed(controller.pollRunnable, 5000L);
            } else if (count == 1 || count == 3) { // Living, start play.
                // Statuses 1 and 3 come back on every poll, so the isShown check keeps the player
                // from being restarted each time.
                if (!controller.player.isShown()) {
                    controller.player.show();
                    controller.startPlayer();
                    controller.player.play();
                }
                // Check status continuously.
                controller.mainHandler.removeCallbacks(controller.pollRunnable);
                controller.mainHandler.postDelayed(controller.pollRunnable, 5000L);
            } else if (count == 4) { // Live finished, release player.
                controller.player.showOverlay(false, "直播已结束", "关闭", controller.backClickListener);
                controller.player.release();
            }
        }
    }
}
