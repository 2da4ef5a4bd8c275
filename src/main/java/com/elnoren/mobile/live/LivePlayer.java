/*
 * Drives the viewer's live window. play creates a new MediaPlayer for the stored URL, shows the
 * loading view and prepares asynchronously, and onPrepared starts playback. Any error switches to
 * a retry overlay whose button calls play again. Size changes run as ValueAnimators, and their
 * update and end listeners are separate classes handed this instance, so the package-visible
 * fields are state shared with them. toNormal depends on the sizes computed in show.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.fanzhou.util.AvatarLoader;

/**
 * Viewer's window of a live: plays the stream's pull URL through Android's MediaPlayer on a
 * SurfaceView, with the host's name, a reward bar and the controls (close, share, large, small).
 * The window has three styles; the switches are animated and ended by the window listeners.
 */
public class LivePlayer implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    public enum WindowStyle {
        NORMAL, LARGE, SMALL
    }

    /**
     * The small window is 40% of the normal one in each direction; e.g. normal 1080×810 gives
     * small 432×324.
     */
    private static final float SMALL_RATIO = 0.4f;

    Activity activity;
    View rootView;
    DragLayout windowView;
    DragLayout playerLayout;
    DragLayout dragView;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    View controlsView;
    MediaPlayer mediaPlayer;
    WindowStyle windowStyle = WindowStyle.NORMAL;
    /**
     * onClick drops every click while either flag is true.
     */
    boolean isAnimating;
    boolean animating;
    /**
     * Index 0 is width and index 1 is height; show fills both arrays.
     */
    int[] normalSize = new int[2];
    int[] smallSize = new int[2];

    private View infoView;
    private View loadingView;
    private View overlayView;
    private TextView overlayText;
    private Button overlayButton;
    private TextView anchorName;
    private ImageView anchorIcon;
    private ViewReward rewardView;
    private Handler handler = new Handler();
    private PlaybackControlListener listener;
    private String playUrl;
    /**
     * prepared means the current player finished preparing and can start again after a pause;
     * stopped means stop ran during playback, so resume must rebuild the player through play.
     */
    private boolean prepared;
    private boolean stopped;

    public LivePlayer(Context context, View window) {
        activity = (Activity) context;
        windowView = (DragLayout) window;
        // playerLayout, dragView and windowView all refer to the same DragLayout.
        playerLayout = windowView;
        dragView = windowView;
        // The window's parent supplies the width for the normal size and the target height for the
        // large style.
        rootView = (View) window.getParent();
        surfaceView = (SurfaceView) window.findViewById(R.id.live_surface);
        // The callback gets this instance; play attaches the surface only if the holder is already
        // known.
        surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(this));
        controlsView = window.findViewById(R.id.live_controls);
        infoView = window.findViewById(R.id.live_info);
        loadingView = window.findViewById(R.id.live_loading);
        overlayView = window.findViewById(R.id.live_overlay);
        overlayText = (TextView) window.findViewById(R.id.live_overlay_text);
        overlayButton = (Button) window.findViewById(R.id.live_overlay_button);
        anchorName = (TextView) window.findViewById(R.id.live_anchor_name);
        anchorIcon = (ImageView) window.findViewById(R.id.live_anchor_icon);
        rewardView = (ViewReward) window.findViewById(R.id.live_reward);
        window.findViewById(R.id.live_close).setOnClickListener(this);
        window.findViewById(R.id.live_share).setOnClickListener(this);
        window.findViewById(R.id.live_large).setOnClickListener(this);
        window.findViewById(R.id.live_small).setOnClickListener(this);
        // Taps on the video also come to onClick, where they toggle the controls or bring back the
        // normal window from the small one.
        surfaceView.setOnClickListener(this);
    }

    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }

    public void show() {
        windowView.setVisibility(View.VISIBLE);
        // The normal width is the parent's width, or the screen width when the parent has not been
        // laid out yet; the height is 3/4 of it, e.g. 1080 wide gives 810 high.
        normalSize[0] = rootView.getWidth() > 0 ? rootView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        normalSize[1] = normalSize[0] * 3 / 4;
        smallSize[0] = (int) (normalSize[0] * SMALL_RATIO);
        smallSize[1] = (int) (normalSize[1] * SMALL_RATIO);
    }

    public void hide() {
        windowView.setVisibility(View.GONE);
    }

    public boolean isShown() {
        // A visible window is not enough; a player must also exist, so a released player counts as
        // not shown.
        return windowView.getVisibility() == View.VISIBLE && mediaPlayer != null;
    }

    /**
     * Back to the normal window with nothing shown over it.
     */
    public void reset() {
        // Clears any drag offset and turns dragging off; the controls and host info return without
        // animation.
        windowStyle = WindowStyle.NORMAL;
        windowView.setTranslationX(0);
        windowView.setTranslationY(0);
        dragView.setDragEnable(false);
        overlayView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        updateActionVisibility(true, false);
        setOverlayVisible(true, false);
    }

    public void setAnchorInfo(String iconUrl, String userName) {
        anchorName.setText(userName);
        AvatarLoader.loadAvatar(activity, anchorIcon, iconUrl);
    }

    public void showLoading() {
        overlayView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a message over the window, with an optional button; showLoading keeps the spinner.
     */
    public void showOverlay(boolean showLoading, String text, String buttonText, View.OnClickListener buttonListener) {
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        overlayView.setVisibility(View.VISIBLE);
        overlayText.setText(text);
        overlayButton.setText(buttonText);
        // A null listener hides the button; the listener is still assigned, which replaces any
        // earlier one.
        overlayButton.setVisibility(buttonListener == null ? View.GONE : View.VISIBLE);
        overlayButton.setOnClickListener(buttonListener);
    }

    public void setRedPaper(String userId, RedPaperParam param, String streamName) {
        rewardView.setRewardListener(new RewardWebLauncher(this, userId, streamName, param));
        rewardView.setData(userId, param);
    }

    public void play(String url) {
        playUrl = url;
        play();
    }

    /**
     * Starts the last given URL again; an open MediaPlayer is released first.
     */
    public void play() {
        // Releasing first also cancels a pending controls auto-hide and clears prepared and
        // stopped.
        release();
        if (playUrl == null) {
            return;
        }
        showLoading();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(playUrl);
            // If the surface is not created yet, no display is set here.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        prepared = true;
        // showLoading already hid any earlier error overlay, so only the spinner needs hiding
        // here.
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call a
        // completion listener.
        showOverlay(false, "直播加载失败", "重试", this);
        return true;
    }

    /**
     * Acts only while playing; a stopped MediaPlayer must be prepared again, so prepared is
     * cleared and stopped tells resume to call play.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            prepared = false;
            stopped = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * After a pause the prepared player starts again; after a stop the whole player is rebuilt
     * from playUrl; a player that is still preparing is left alone.
     */
    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (mediaPlayer != null && stopped) {
            play();
        }
    }

    public void release() {
        // In this class the handler carries only the controls auto-hide, so clearing it keeps a
        // hide from firing after release.
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        stopped = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Host name and reward bar; hidden while the window changes size.
     */
    void setOverlayVisible(boolean visible, boolean animate) {
        infoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Controls of the window. Shown controls hide themselves after 5 s.
     */
    void updateActionVisibility(boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Cancels any earlier auto-hide so it cannot hide controls that were just shown again.
        handler.removeCallbacksAndMessages(null);
        if (animate) {
            Animation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            animation.setDuration(200);
            animation.setAnimationListener(new PlayerVisibilityListener(this, visibility));
            // The view is made visible so the fade can be seen in both directions;
            // PlayerVisibilityListener receives the target visibility.
            controlsView.setVisibility(View.VISIBLE);
            controlsView.startAnimation(animation);
        } else {
            controlsView.setVisibility(visibility);
        }
        if (visible) {
            // Each time the controls are shown, the 5-second countdown starts over.
            handler.postDelayed(new HidePlayerViewRunnable(this), 5000);
        }
    }

    private void toLarge() {
        // Values run from the window's current height to the parent's height, and
        // HeightScaleListener receives each value.
        ValueAnimator animator = ValueAnimator.ofFloat(playerLayout.getHeight(), rootView.getHeight());
        animator.addUpdateListener(new HeightScaleListener(this));
        animator.addListener(new LargeWindowAnimListener(this));
        animator.start();
    }

    private void toNormal() {
        ValueAnimator animator;
        // From the small style the width animates back to the normal width; from the large style
        // the height animates back to the normal height.
        if (windowStyle == WindowStyle.SMALL) {
            animator = ValueAnimator.ofFloat(playerLayout.getWidth(), normalSize[0]);
            animator.addUpdateListener(new FitScaleListener(this, true, 1f, 1f));
        } else {
            animator = ValueAnimator.ofFloat(playerLayout.getHeight(), normalSize[1]);
            animator.addUpdateListener(new HeightScaleListener(this));
        }
        animator.addListener(new NormalWindowAnimListener(this));
        animator.start();
    }

    private void toSmall() {
        // The width animates to 40% of its current size, e.g. 1080 to 432, with the cast
        // truncating.
        ValueAnimator animator = ValueAnimator.ofInt(playerLayout.getWidth(), (int) (playerLayout.getWidth() * SMALL_RATIO));
        animator.addUpdateListener(new PlayerScaleListener(this, SMALL_RATIO, SMALL_RATIO));
        animator.addListener(new PlayerSmallWindowListener(this, SMALL_RATIO, SMALL_RATIO));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, close and share included, is dropped while either flag is set.
        if (isAnimating || animating) {
            return;
        }
        if (id == R.id.live_close) {
            if (listener != null) {
                listener.onPlayerClosed();
            }
        } else if (id == R.id.live_share) {
            if (listener != null) {
                listener.onPlayerShare();
            }
        } else if (id == R.id.live_large) {
            // The large button switches between large and normal; from the small style it goes to
            // large.
            if (windowStyle == WindowStyle.LARGE) {
                toNormal();
            } else {
                toLarge();
            }
        } else if (id == R.id.live_small) {
            toSmall();
        } else if (id == R.id.live_overlay_button) {
            play();
        } else if (v == surfaceView) {
            // A tap on the small window restores the normal one; in other styles it flips the
            // controls with a fade.
            if (windowStyle == WindowStyle.SMALL) {
                toNormal();
            } else {
                updateActionVisibility(controlsView.getVisibility() != View.VISIBLE, true);
            }
        }
    }
}
