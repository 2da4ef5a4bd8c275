/*
 * Keeps the player's MediaPlayer tied to the surface through the surface's lifecycle. When the
 * surface is created, it makes the surface transparent, binds the display and keeps the screen on.
 * On a size change, it stores the holder and sets crop scaling if playback is running. When the
 * surface is destroyed, it detaches the display. Every MediaPlayer call is skipped while
 * mediaPlayer is null.
 */
package com.elnoren.mobile.live;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {

    final LivePlayer player;

    PlayerSurfaceCallback(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.surfaceHolder = holder;
        if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player.mediaPlayer != null) {
            holder.setFormat(PixelFormat.TRANSPARENT); // Make background transparent.
            player.mediaPlayer.setDisplay(holder);
            player.mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.setDisplay(null);
        }
    }
}
