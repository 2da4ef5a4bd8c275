/*
 * A view that runs one of two modes: pushing the logged-in user's own stream through LiveStreamer,
 * or playing another user's stream through LivePlayer. startLive picks the mode by comparing the
 * stream's puid with the current user id, and the playing and streaming flags keep startLive from
 * running both at once. While a stream is active, status checks go through LiveStatusManager to
 * pollCallback, and heartbeat tasks run during playback. The host activity must forward back,
 * resume, pause and destroy, and liveCallback receives start and stop events.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

/**
 * @Description: 直播砖块-观众、主播
 */
public class LiveController extends RelativeLayout implements PlaybackControlListener, PushStatusListener {

    LiveStreamer streamer;
    LivePlayer player;
    LiveParams liveParams;
    Handler mainHandler = new Handler();
    Handler delayHandler = new Handler();
    boolean autoPlay = true;
    /**
     * These flags record the active mode; the lifecycle methods and handleBack act only on the
     * part whose flag is set.
     */
    boolean playing, streaming;
    private LiveParamsListener liveCallback; //直播回调
    private AsyncTask<String, Void, String> pollTask;
    private LiveStatusManager liveService;
    View.OnClickListener startClickListener = new ControllerClickListener(this);

    /**
     * Removed from delayHandler whenever playback stops or pauses, so no pending timeout fires
     * afterwards.
     */
    Runnable playRunnable = new ControllerTimeoutRunnable(this);

    View.OnClickListener backClickListener = new ControllerActionClickListener(this);

    Runnable pollRunnable = new ControllerRefreshRunnable(this);

    private CountCallback pollCallback = new StreamStatusListener(this);

    /**
     * Field initializers run at construction, so the view keeps the account that was current then;
     * isHost compares against loginUid.
     */
    UserInfo userInfo = AccountManager.getInstance(getContext()).getCurrentUser();
    String loginUid = AccountManager.getInstance(getContext()).getCurrentUserId();

    public LiveController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        liveService = new LiveStatusManager(context, null);
        initViews();
    }

    public LiveController(Context context) {
        this(context, null);
    }

    public LiveController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_content, this);
        initStreamer();
        initPlayer();
    }

    // The logged-in user pushes their own stream; anyone else watches it.
    public void startLive(String streamParam, boolean autoStart) {
        LiveParams params = new Gson().fromJson(streamParam, LiveParams.class);
        if (isHost(params)) {
            if (playing) {
                stopPlayer();
            }
            if (streaming) {
                showAlreadyLiveDialog();
                return;
            }
            liveParams = params;
            streaming = true;
            // Pushing does not start here: once the streamer reports ready, onStreamerReady calls
            // startPush.
            streamer.reset();
            showRedPaper();
            streamer.show();
            streamer.startPreview();
            scheduleRefresh();
        } else {
            // In viewer mode an active push blocks watching, but a stream that is already playing
            // is simply replaced.
            if (streaming) {
                showAlreadyLiveDialog();
                return;
            }
            if (playing) {
                stopPlayer();
            }
            liveParams = params;
            playing = true;
            autoPlay = true;
            player.reset();
            player.setAnchorInfo(liveParams.getIconUrl(), liveParams.getUserName());
            showRedPaper();
            player.show();
            player.showLoading();
            scheduleRefresh();
            // startPolling returns early unless playing is set, so it must come after playing =
            // true.
            startPolling();
        }
    }

    private void initStreamer() {
        streamer = new LiveStreamer(getContext(), findViewById(R.id.streamer_window));
        streamer.setListener(LiveController.this);
        streamer.hide();
    }

    /**
     * The else belongs to the inner if: when already pushing nothing happens; when ready it pushes
     * to pushUrl and notifies; otherwise it prepares and waits for the ready callback.
     */
    public void startPush() {
        if (!streamer.isPushing())
            if (streamer.isReady()) {
                streamer.startPush(liveParams.getPushUrl());
                if (liveCallback != null)
                    liveCallback.onLiveStarted(liveParams);
            } else {
                streamer.prepare();
            }
    }

    /**
     * Clears streaming first so a late onStreamerReady will not push again; liveParams is nulled
     * last because the service call and the callback still read it.
     */
    public void stopLive() {
        streaming = false;
        mainHandler.removeCallbacks(pollRunnable);
        streamer.stopPush();
        liveService.stopLive(liveParams.getStreamName());
        streamer.hide();
        streamer.reset();
        if (liveCallback != null)
            liveCallback.onLiveStopped(liveParams);
        liveParams = null;
    }


    @Override
    public void onStreamerReady() {
        // Pushes only in host mode and only when no push is already running.
        if (streaming && !streamer.isPushing()) {
            startPush();
        }
    }

    @Override
    public void onPushStatusChanged(LiveStreamer.PushStatus status) {
        if (status.equals(LiveStreamer.PushStatus.STOP)) {

        } else if (status.equals(LiveStreamer.PushStatus.PUSHING)) {
            streamer.onPushStarted();
        }
    }

    @Override
    public void onStopClicked() {
        showStopDialog();
    }

    @Override
    public void onStreamerShare() {
        LiveStatusManager.shareLive(getContext(), liveParams);
    }

    private void showStopDialog() {
        // setCancelable(false) means the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(getContext()).setMessage("您确定要结束直播吗？")
                .setPositiveButton("结束直播", new ConfirmDismissListener(this))
                .setNegativeButton("取消", new DismissDialogListener(this))
                .setCancelable(false).create().show();
    }

    private void showAlreadyLiveDialog() {
        new AlertDialog.Builder(getContext()).setMessage("当前正在直播哦")
                .setPositiveButton("确定", new CancelDismissListener(this))
                .setCancelable(false).create().show();
    }

    private void initPlayer() {
        player = new LivePlayer(getContext(), findViewById(R.id.player_window));
        player.setListener(LiveController.this);
        player.hide();
    }

    /**
     * Sets playing without checking streaming, then plays the RTMP address from pullUrl.
     */
    public void startPlayer() {
        playing = true;
        player.play(liveParams.getPullUrl().getRtmpPullUrl());
    }

    public void stopPlayer() {
        playing = false;
        player.hide();
        player.stop();
        player.reset();
        // Both pending callbacks are removed so no timeout or status refresh runs after playback
        // ends; liveParams is kept for onPlayStopped.
        delayHandler.removeCallbacks(playRunnable);
        mainHandler.removeCallbacks(pollRunnable);
        if (liveCallback != null)
            liveCallback.onPlayStopped(liveParams);
    }


    public void showRedPaper() {
        // Builds the reward parameters from the current liveParams, so it must run after startLive
        // assigns them; the puid is turned into a string with + "".
        RedPaperParam param = new RedPaperParam();
        param.setAppid("1");
        param.setName(liveParams.getViewerName());
        param.setDiscription("直播打赏");
        param.setStype("8");
        param.setSid(liveParams.getStreamName());
        param.setLiveInfo(liveParams);

        if (isHost(liveParams)) {
            streamer.setRedPaper(liveParams.getPuid() + "", param);
        } else {
            player.setRedPaper(liveParams.getPuid() + "", param, liveParams.getStreamName());
        }

    }

    final void startPolling() {
        if (!playing || liveParams == null)
            return;
        // An AsyncTask can execute only once, so each call creates a new heartbeat task and
        // overwrites the previous reference.
        pollTask = new LiveHeartbeatTask(this);


        pollTask.execute(liveParams.getStreamName());
    }


    @Override
    public void onPlayerClosed() {
        stopPlayer();
    }

    @Override
    public void onPlayerShare() {
        LiveStatusManager.shareLive(getContext(), liveParams);
    }

    final void scheduleRefresh() {
        if (mainHandler != null && liveParams != null && (streaming || playing)) {
            // Any queued refresh is removed before a new status check, so only one is pending at a
            // time.
            mainHandler.removeCallbacks(pollRunnable);
            liveService.checkStatus(liveParams.getStreamName(), pollCallback);
        }
    }

    boolean isHost(LiveParams params) {

        // A null params gives false, and the int puid is compared as text, for example 42 as "42"
        // against loginUid.
        return params != null && StringUtils.isEqual("" + params.getPuid(), loginUid);

    }


    public boolean handleBack() {
        if (streaming) {
            showStopDialog();
            return true;
        } else if (playing) {
            stopPlayer();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restarts the heartbeat because onPauseLive cancels it.
     */
    public void onResumeLive() {
        if (streaming)
            streamer.resume();
        if (playing) {
            player.resume();
            startPolling();
        }
        scheduleRefresh();
    }

    public void onPauseLive() {
        if (streaming) {
            streamer.pause();
        }
        if (playing) {
            player.pause();
            // cancel(true) allows the running heartbeat to be interrupted.
            if (pollTask != null) pollTask.cancel(true);
            delayHandler.removeCallbacks(playRunnable);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(pollRunnable);
        }
    }

    public void releaseResources() {
        // Releases both the streamer and the player whichever mode was active.
        streamer.release();
        player.release();
        liveService.release();
    }

    public void setOnLiveCallback(LiveParamsListener liveCallback) {
        this.liveCallback = liveCallback;
    }

}
