/*
 * Long-presses the speak button and advances the main looper by 300 ms of virtual time. The
 * activity must then have finished with RESULT_OK, returned an UploadRecorderInfo with an .mp3
 * name and set the not-recognized hint.
 */
package com.elnoren.mobile.graphicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Holding the speak button records; with no speech engine (the stand-in recognizer) the
 * screen ends with the recording file for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    @Test
    public void endsWithRecordingWhenNothingRecognized() {
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        activity.findViewById(R.id.btnStartSpeech).performLongClick();
        // idleFor moves Robolectric's clock forward, so callbacks posted with a delay of up to 300
        // ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The recording comes back nested: a Bundle under "args" that holds the Serializable
        // "recorder".
        UploadRecorderInfo info = (UploadRecorderInfo) shadowOf(activity).getResultIntent()
                .getBundleExtra("args").getSerializable("recorder");
        assertTrue(info.getAudioName().endsWith(".mp3"));
        assertEquals("未识别出您的语音。", activity.contentView.getHint().toString());
    }
}
