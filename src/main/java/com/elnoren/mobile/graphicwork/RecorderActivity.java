/*
 * Records microphone audio to a timestamp-named file while a speech recognizer turns the user's
 * speech into text in a text view. When the recording ends, it returns the recording's path, name
 * and length in seconds to the calling activity. onCreate prepares the file, creates the
 * recognizer once and starts recording at once; startListening begins a recognition pass.
 * RecorderHandler runs on the thread that built the activity and is the one place where volume,
 * timer, status and result messages update the views and the shared counters. stopRecording
 * releases the recorder and clears all queued handler messages, which ends the timer; onDestroy
 * calls it and then cancels and destroys the recognizer.
 */
package com.elnoren.mobile.graphicwork;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.util.AppPaths;
import com.fanzhou.document.SpeechInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.IOException;

public class RecorderActivity extends BaseActivity {
    static final String TAG = RecorderActivity.class.getSimpleName();

    private Button startButton;
    private Button endButton;
    SpeechRecognizer recognizer;
    HeartBeatShapeView1 heartBeatView;
    private TextView timeCount;
    TextView contentView;
    TextView downSpeakView;
    /**
     * Set true by startListening; the handler shows the recognizing hint only while it is true.
     */
    boolean listening;
    private InitListener initListener = new SpeechInitListener(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * every message below is handled there, in order.
     */
    Handler handler = new RecorderHandler();
    /**
     * 录音使用的录音器
     */
    private MediaRecorder recorder;
    /**
     * 保存录音文件
     */
    private File audioFile;
    /**
     * Millisecond timestamp that names both the recording and the recognizer's wav, so the two
     * files share a base name.
     */
    String audioFileName;

    boolean stopped = false;

    /**
     * 录音文件的长度： 秒
     */
    private long audioLength = 0l;

    /**
     * Seconds counted by MSG_TIMER messages; audioLength is copied from it on each tick.
     */
    private long tickCount = 0;
    /**
     * Codes for RecorderHandler's switch: a MSG_VOLUME message carries an Integer volume in obj,
     * and a MSG_RESULT message carries a String.
     */
    static final int MSG_VOLUME = 0;
    private static final int MSG_TIMER = 1;
    private static final int MSG_STATUS = 2;
    public static final int MSG_FINISH_CHECK = 4;
    public static final int MSG_PARTIAL_START = 5;
    public static final int MSG_SPEECH_START = 6;
    public static final int MSG_RESULT = 7;

    RecognizerListener recognizerListener = new RecognizerCallback(this);

    protected SpeechInfo speechInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recorder);
        bindViews();

        // Must run before startRecording and configureRecognizer, because both build their output
        // paths from audioFile and audioFileName.
        prepareAudioFile();
        if (recognizer == null) {
            SpeechUtility.createUtility(this,
                    "appid=YOUR_APP_ID");
            recognizer = SpeechRecognizer.createRecognizer(this, initListener);
        }

        // Recording starts as soon as the screen is created, before any recognition pass begins.
        startRecording();
    }

    /**
     * For a timestamp N, this gives audio_temp/N.mp3 under AppPaths.rootDir, creating the folder
     * if needed and deleting any file of that name so the recorder writes a fresh one.
     */
    private void prepareAudioFile() {
        audioFileName = String.valueOf(System.currentTimeMillis());
        audioFile = new File(AppPaths.rootDir, File.separator + "audio_temp" + File.separator + audioFileName + ".mp3" );
        if(!audioFile.getParentFile().exists()){
            audioFile.getParentFile().mkdirs();
        }
        if(audioFile.exists()){
            audioFile.delete();
        }
    }

    /**
     * Clearing "params" with null first drops earlier settings, so each pass starts from the
     * options set below rather than from leftovers.
     */
    public void configureRecognizer() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "wav");
        // The recognizer keeps its wav beside the recording, not in it, so the returned file stays whole.
        recognizer.setParameter("asr_audio_path", new File(audioFile.getParentFile(), audioFileName + ".wav").getAbsolutePath());

    }

    /**
     * The timer chain starts here, and the recognizer is configured before the delayed task runs.
     * Posting that task on the given view 100 ms later means recognition starts after this method
     * has returned.
     */
    void startListening(View startButton) {
        scheduleTick();
        listening = true;
        Log.i(TAG, "startListening");
        configureRecognizer();
        startButton.postDelayed(new StartListeningTask(this), 100);
    }

    private void bindViews() {

        startButton = (Button) findViewById(R.id.btnStartSpeech);
        endButton = (Button) findViewById(R.id.btnEndSpeech);
        timeCount = (TextView) findViewById(R.id.time_count);
        heartBeatView = (HeartBeatShapeView1) findViewById(R.id.myHeartBeatShapeView);
        contentView = (TextView) findViewById(R.id.tvContent);
        downSpeakView = (TextView) findViewById(R.id.tv_down_speak);
        setListeners();

    }

    private void setListeners() {
        startButton.setOnLongClickListener(new StartLongClickListener(this));
        startButton.setOnTouchListener(new StartTouchListener(this));
        endButton.setOnClickListener(new EndClickListener(this));
    }

    /**
     * reset() puts a reused recorder back in its initial state so the setters can run again. The
     * calls follow MediaRecorder's required order: source, format, encoder settings, output file,
     * prepare, start. The settings give mono 8000 Hz AMR-NB in an MPEG-4 container.
     */
    final void startRecording() {
        timeCount.setVisibility(View.VISIBLE);
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
        }
        try {
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioChannels(1);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    final void stopRecording() {
        // The null check makes repeated calls, such as onDestroy after an earlier stop, do
        // nothing.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            heartBeatView.stop(new RecorderStopCallback(this));
            // Dropping every queued message ends the self-rescheduling MSG_TIMER chain and
            // discards pending status and result messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Packs the result as an UploadRecorderInfo stored under "recorder" in a Bundle, which goes
     * into the Intent under "args". The length comes from timer ticks, not from the file.
     */
    final void finishWithResult() {
        UploadRecorderInfo ui = new UploadRecorderInfo();
        ui.setAudioPath(audioFile.getAbsolutePath());
        ui.setAudioName(audioFile.getName());
        ui.setAudioLegth(audioLength);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("recorder", ui);
        data.putExtra("args", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Each MSG_TIMER handling calls this again, so one call starts a once-per-second tick that
     * runs until the handler's messages are removed.
     */
    public void scheduleTick() {
        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
    }

    @Override
    protected void onDestroy() {
        // The recorder is stopped before the recognizer is cancelled and destroyed, and both
        // happen before the superclass tears the activity down.
        this.stopRecording();
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
        super.onDestroy();
    }


    /**
     * The counters live across messages: volumeCount counts loud samples, pendingCount counts
     * partial results not yet delivered, and hasResult records whether any non-empty text arrived.
     */
    class RecorderHandler extends Handler {
        private int volumeCount = 0;
        private int pendingCount = 0;
        private boolean hasResult;

        @Override
        public void handleMessage(Message msg) {
            // Read before the switch, so MSG_RESULT appends new text to what the view already
            // shows.
            String word = contentView.getText().toString();
            switch (msg.what) {
                case MSG_VOLUME:
                    int volume = (int) msg.obj;
                    // Only samples above 10 count. After the sixth such sample (volumeCount 6 >
                    // 5), the recognizing hint appears if listening is on and no text is shown
                    // yet.
                    if (volume > 10) {
                        this.volumeCount++;
                    }
                    if ((this.volumeCount > 5) && (RecorderActivity.this.listening)) {

                        if ((word == null) || (word.equals(""))) {
                            RecorderActivity.this.contentView.setHint("正在识别...");
                        }
                    }
                    RecorderActivity.this.heartBeatView.setVolume(volume);
                    break;
                case MSG_TIMER:
                    // Pre-increment means the first tick shows 1 second. After 65 ticks,
                    // audioLength is 65.
                    RecorderActivity.this.audioLength = (++RecorderActivity.this.tickCount);
                    RecorderActivity.this.timeCount.setText(TimeFormatter.format(RecorderActivity.this.audioLength));
                    RecorderActivity.this.scheduleTick();
                    break;
                case MSG_PARTIAL_START:
                    this.pendingCount += 1;
                    break;
                case MSG_FINISH_CHECK:
                    // Finishes only when no non-empty result arrived and every MSG_PARTIAL_START
                    // has been matched by a MSG_RESULT. For example, two starts and one result
                    // leave pendingCount at 1, so the screen stays open.
                    if ((!this.hasResult) && (this.pendingCount == 0)) {
                        RecorderActivity.this.contentView.setHint("未识别出您的语音。");
                        RecorderActivity.this.finishWithResult();
                    }
                    RecorderActivity.this.heartBeatView.stop(new HandlerStopCallback(this));
                    break;

                case MSG_SPEECH_START:
                    // The state resets only when no text is shown yet, so a new speech pass after
                    // earlier results keeps hasResult and volumeCount.
                    if ((word == null) || (word.equals(""))) {
                        this.hasResult = false;
                        this.volumeCount = 0;
                        RecorderActivity.this.contentView.setHint("请开始讲话");
                    }

                    RecorderActivity.this.heartBeatView.start();
                    break;
                case MSG_RESULT:
                    String text = (String) msg.obj;
                    if ((text != null) && (!text.equals(""))) {
                        this.hasResult = true;
                    }
                    // An empty or null result still counts against pendingCount but leaves
                    // hasResult unchanged.
                    RecorderActivity.this.contentView.setText(word + text);
                    this.pendingCount -= 1;
            }
            super.handleMessage(msg);
        }

    }
}
