/*
 * Stand-in for the Easemob IM SDK's voice recorder (the SDK cannot be had): records AMR through
 * Android's MediaRecorder and reports the loudness (0-13) to the given Handler as Message.what
 * every tenth of a second while it records.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    /** What stopRecoding answers when nothing could be recorded (no microphone permission). */
    private static final int NO_RECORDING = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording into folder (the app's files folder when null); returns the file's path. */
    public String startRecording(String folder, String toChatUsername, Context context) throws IOException {
        discardRecording();
        File dir = folder != null ? new File(folder) : new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
        startTime = System.currentTimeMillis();
        new Thread(new LevelReporter(recorder), "voice-level").start();
        return file.getAbsolutePath();
    }

    /** Stops and deletes what was recorded. */
    public void discardRecording() {
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Stops; answers the length in whole seconds, or -1011 when nothing was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            return NO_RECORDING;
        }
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return NO_RECORDING;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName(String uid) {
        return file == null ? null : file.getName();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken
            }
            recorder.release();
            recorder = null;
        }
    }

    private final class LevelReporter implements Runnable {
        final MediaRecorder source;

        LevelReporter(MediaRecorder source) {
            this.source = source;
        }

        @Override
        public void run() {
            while (recording && recorder == source) {
                try {
                    int level = source.getMaxAmplitude() * 13 / 0x7FFF;
                    handler.sendEmptyMessage(level);
                    Thread.sleep(100);
                } catch (InterruptedException | RuntimeException e) {
                    return;
                }
            }
        }
    }
}
