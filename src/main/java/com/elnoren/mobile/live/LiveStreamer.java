/*
 * Runs the host's window during a live push and keeps the stream's server status in step while
 * pushing. The window can be normal, large or small, and the changes between them are animated.
 * startPush takes the stream name from the URL, reports it living on a new thread and schedules a
 * status check every CHECK_INTERVAL on the handler. The check's answer comes back in onCount,
 * which reports the stream again if needed and schedules the next check, so the checks form one
 * chain of delayed posts. stopPush, pause and release clear every pending handler post, which ends
 * that chain; resume starts it again only while pushing. show must run before toNormal, since show
 * fills normalSize.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.fanzhou.util.HttpUtils;

/**
 * Host's window of a live. The camera and the RTMP push are a device and stay a plain stand-in:
 * the preview surface shows no picture and the push sends no video. What the push does report is
 * real: while pushing, the stream is reported living (status 1) to the live server, whose status
 * the viewers poll, and the status is checked again every 10 s.
 */
public class LiveStreamer implements View.OnClickListener, CountCallback {

    /**
     * Current window style; onClick reads it to choose between going large, normal or small.
     */
    public enum WindowStyle {
        NORMAL, LARGE, SMALL
    }

    public enum PushStatus {
        STOP, PUSHING
    }

    /**
     * Fraction of the normal size used for the small window; a 1080-wide normal window (810 high)
     * gives 432 by 324.
     */
    private static final float SMALL_RATIO = 0.4f;
    /**
     * Delay between status checks, in milliseconds (10 s).
     */
    private static final long CHECK_INTERVAL = 10000L;

    Context host;
    View parentView;
    DragLayout windowView;
    DragLayout dragView;
    SurfaceView surfaceView;
    View controlsView;
    View overlayView;
    WindowStyle windowStyle = WindowStyle.NORMAL;
    /**
     * While true, onClick ignores every click, so no transition starts on top of a running one.
     */
    boolean animating;
    /**
     * Set by release and cleared by reset; while true, neither the ready notice nor onCount acts.
     */
    boolean released;
    /**
     * Last path part of the push URL; status reports and checks use this name.
     */
    String streamName;
    /**
     * Width and height of the normal window, filled by show; the height is three quarters of the
     * width.
     */
    int[] normalSize = new int[2];
    int[] smallSize = new int[2];

    private TextView overlayText;
    private Button overlayButton;
    private ViewReward rewardView;
    /**
     * Built with no looper argument, so it posts to the thread that constructs the streamer; ready
     * notices, status checks and the overlay hide task all run there.
     */
    private Handler handler = new Handler();
    private PushStatusListener listener;
    /**
     * Answers status checks through this object's onCount.
     */
    private LiveStatusManager statusManager;
    private boolean ready;
    private boolean pushing;

    /**
     * The window must be a DragLayout whose parent is a View; windowView and dragView are the same
     * object.
     */
    public LiveStreamer(Context context, View window) {
        host = context;
        windowView = (DragLayout) window;
        dragView = windowView;
        parentView = (View) window.getParent();
        statusManager = new LiveStatusManager(context, null);
        surfaceView = (SurfaceView) window.findViewById(R.id.live_surface);
        controlsView = window.findViewById(R.id.live_controls);
        overlayView = window.findViewById(R.id.live_overlay);
        overlayText = (TextView) window.findViewById(R.id.live_overlay_text);
        overlayButton = (Button) window.findViewById(R.id.live_overlay_button);
        rewardView = (ViewReward) window.findViewById(R.id.live_reward);
        window.findViewById(R.id.live_close).setOnClickListener(this);
        window.findViewById(R.id.live_share).setOnClickListener(this);
        window.findViewById(R.id.live_large).setOnClickListener(this);
        window.findViewById(R.id.live_small).setOnClickListener(this);
        // A tap on the preview either restores a small window or toggles the controls.
        surfaceView.setOnClickListener(this);
    }

    public void setListener(PushStatusListener listener) {
        this.listener = listener;
    }

    public void show() {
        windowView.setVisibility(View.VISIBLE);
        // Before layout the parent's width is 0, so the screen width is used instead.
        normalSize[0] = parentView.getWidth() > 0 ? parentView.getWidth() : host.getResources().getDisplayMetrics().widthPixels;
        // 4:3 frame, e.g. width 1080 gives height 810; smallSize below is 40% of each side.
        normalSize[1] = normalSize[0] * 3 / 4;
        smallSize[0] = (int) (normalSize[0] * SMALL_RATIO);
        smallSize[1] = (int) (normalSize[1] * SMALL_RATIO);
    }

    public void hide() {
        windowView.setVisibility(View.GONE);
    }

    /**
     * Returns to the normal style with no drag offset, dragging off, the overlay hidden and the
     * controls shown at once; pushing and the window's size are left as they are.
     */
    public void reset() {
        released = false;
        windowStyle = WindowStyle.NORMAL;
        windowView.setTranslationX(0);
        windowView.setTranslationY(0);
        dragView.setDragEnable(false);
        overlayView.setVisibility(View.GONE);
        updateActionVisibility(true, false);
    }

    /**
     * The stand-in camera has nothing to open, so the preview is ready at once.
     */
    public void startPreview() {
        prepare();
    }

    public void prepare() {
        ready = true;
        // The notice is posted, so the listener hears it after the current message; with no
        // listener set, nothing is posted and a listener set later is never told.
        if (listener != null) {
            handler.post(new StreamerReadyRunnable(this));
        }
    }

    void notifyReady() {
        // A posted notice can run after release, so a released streamer stays silent.
        if (listener != null && !released) {
            listener.onStreamerReady();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPushing() {
        return pushing;
    }

    /**
     * The stream name is the last path part of the push URL, e.g. rtmp://push/live/abc gives abc.
     */
    public void startPush(String pushUrl) {
        // A null URL changes nothing and tells the listener nothing.
        if (pushUrl == null) {
            return;
        }
        // With no slash, lastIndexOf gives -1 and the whole URL becomes the name.
        streamName = pushUrl.substring(pushUrl.lastIndexOf('/') + 1);
        // Must be set before the thread starts, because refreshStatus reports only while pushing.
        pushing = true;
        new Thread(new LiveStatusRefreshRunnable(this)).start();
        if (listener != null) {
            listener.onPushStatusChanged(PushStatus.PUSHING);
        }
        // The first check runs 10 s after the push starts.
        handler.postDelayed(new LiveStatusCheckRunnable(this), CHECK_INTERVAL);
    }

    public void onPushStarted() {
        showOverlay(true, false, "直播已开始", false, null);
        // Hides the overlay text again 2 s later.
        handler.postDelayed(new HideViewTask(this), 2000);
    }

    public void stopPush() {
        // Acts only while pushing, so the listener hears STOP once; clearing the handler also
        // drops any pending check, ready notice or hide task.
        if (pushing) {
            pushing = false;
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onPushStatusChanged(PushStatus.STOP);
            }
        }
    }

    /**
     * Reports the stream living to the live server. Runs off the main thread.
     */
    void refreshStatus(String name) {
        // The thread may run after stopPush, so pushing is tested again here.
        if (pushing && name != null) {
            HttpUtils.getContent(ApiUrls.updateLiveStatusUrl(name, 1));
        }
    }

    void fetchStatus() {
        if (pushing) {
            // Passes this as the callback, so the answer comes back through onCount.
            statusManager.checkStatus(streamName, this);
        }
    }

    /**
     * A pushing stream the server does not see living is reported again; an ended one (4) is
     * left ended.
     */
    @Override
    public void onCount(String key, int count) {
        // Returning without a new post ends the check chain once the push has stopped or the
        // streamer was released.
        if (!pushing || released) {
            return;
        }
        // For example, a status of 0 makes it report living again, while 1 or 4 sends nothing.
        if (count != 1 && count != 4) {
            new Thread(new LiveStatusRefreshRunnable(this)).start();
        }
        // Schedules the next check whatever the status, keeping the chain going.
        handler.postDelayed(new LiveStatusCheckRunnable(this), CHECK_INTERVAL);
    }

    public void setRedPaper(String userId, RedPaperParam param) {
        rewardView.setData(userId, param);
    }

    public void showOverlay(boolean visible, boolean animate, String text, boolean showButton,
                            View.OnClickListener buttonListener) {
        overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        overlayText.setText(text);
        // The button text is fixed and its click listener is replaced on every call; a null
        // listener clears it.
        overlayButton.setText("关闭");
        overlayButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
        overlayButton.setOnClickListener(buttonListener);
        // The 200 ms fade-in runs only when the overlay is shown with animate set.
        if (visible && animate) {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            overlayView.startAnimation(animation);
        }
    }

    public void pause() {
        // Drops every pending post, so status checks stop until resume.
        handler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        if (pushing) {
            handler.postDelayed(new LiveStatusCheckRunnable(this), CHECK_INTERVAL);
        }
    }

    public void release() {
        // The flags are cleared first, so a check or notice already running does nothing more.
        released = true;
        ready = false;
        pushing = false;
        handler.removeCallbacksAndMessages(null);
        statusManager.release();
    }

    void updateActionVisibility(boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // When animating, the controls are made visible first so the fade can be seen, and the
        // target visibility is handed to the animation listener.
        if (animate) {
            Animation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            animation.setDuration(200);
            animation.setAnimationListener(new StreamerVisibilityListener(this, visibility));
            controlsView.setVisibility(View.VISIBLE);
            controlsView.startAnimation(animation);
        } else {
            controlsView.setVisibility(visibility);
        }
    }

    private void toLarge() {
        // Grows the height from the current one to the parent's full height.
        ValueAnimator animator = ValueAnimator.ofFloat(windowView.getHeight(), parentView.getHeight());
        animator.addUpdateListener(new StreamerHeightScaleListener(this));
        animator.addListener(new StreamerLargeWindowListener(this));
        animator.start();
    }

    private void toNormal() {
        ValueAnimator animator;
        // From small, the width animates back to normalSize[0]; from large, the height animates
        // back to normalSize[1]. Both read the sizes show filled in.
        if (windowStyle == WindowStyle.SMALL) {
            animator = ValueAnimator.ofFloat(windowView.getWidth(), normalSize[0]);
            animator.addUpdateListener(new StreamerFitScaleListener(this, true, 1f, 1f));
        } else {
            animator = ValueAnimator.ofFloat(windowView.getHeight(), normalSize[1]);
            animator.addUpdateListener(new StreamerHeightScaleListener(this));
        }
        animator.addListener(new StreamerNormalWindowListener(this));
        animator.start();
    }

    private void toSmall() {
        // Shrinks the width to 40%, e.g. 1080 to 432.
        ValueAnimator animator = ValueAnimator.ofInt(windowView.getWidth(), (int) (windowView.getWidth() * SMALL_RATIO));
        animator.addUpdateListener(new StreamerScaleUpdateListener(this, SMALL_RATIO, SMALL_RATIO));
        animator.addListener(new StreamerSmallWindowListener(this, SMALL_RATIO, SMALL_RATIO));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are dropped while a transition runs.
        if (animating) {
            return;
        }
        if (id == R.id.live_close) {
            if (listener != null) {
                listener.onStopClicked();
            }
        } else if (id == R.id.live_share) {
            if (listener != null) {
                listener.onStreamerShare();
            }
        } else if (id == R.id.live_large) {
            // The large button toggles between large and normal.
            if (windowStyle == WindowStyle.LARGE) {
                toNormal();
            } else {
                toLarge();
            }
        } else if (id == R.id.live_small) {
            toSmall();
        } else if (v == surfaceView) {
            // In the small style a tap restores normal; otherwise it fades the controls in or out.
            if (windowStyle == WindowStyle.SMALL) {
                toNormal();
            } else {
                updateActionVisibility(controlsView.getVisibility() != View.VISIBLE, true);
            }
        }
    }
}
