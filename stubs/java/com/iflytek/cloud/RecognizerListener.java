/*
 * Stand-in for the iFlytek speech SDK (speech recognition is a service that can't be had): what a
 * recognizer tells while it listens. This stand-in's recognizer only ever calls onError.
 */
package com.iflytek.cloud;

public interface RecognizerListener {

    void onBeginOfSpeech();

    /** The loudness, 0-30. */
    void onVolumeChanged(int volume);

    void onEndOfSpeech();

    /** Text heard so far; isLast on the last part. */
    void onResult(String text, boolean isLast);

    void onError(int code, String description);
}
