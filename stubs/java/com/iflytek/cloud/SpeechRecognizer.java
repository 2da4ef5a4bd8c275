/*
 * Stand-in for the iFlytek speech SDK (speech recognition is a service that can't be had): there
 * is no recognition engine, so the InitListener hears NO_ENGINE and startListening ends at once in
 * onError(NO_ENGINE, ...). The parameters are kept but change nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SpeechRecognizer {

    /** The code for "no speech recognition engine". */
    public static final int NO_ENGINE = 1;

    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(NO_ENGINE);
        }
        return new SpeechRecognizer();
    }

    /** A null value removes the parameter; null for "params" removes them all. */
    public boolean setParameter(String name, String value) {
        if ("params".equals(name) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listener.onError(NO_ENGINE, "没有语音识别引擎");
        return NO_ENGINE;
    }

    /** Nothing is listening, so there is nothing to stop. */
    public void stopListening() {
    }

    /** Nothing is listening, so there is nothing to cancel. */
    public void cancel() {
    }

    /** There is no session to free. */
    public boolean destroy() {
        return true;
    }
}
