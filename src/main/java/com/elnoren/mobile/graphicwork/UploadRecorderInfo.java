package com.elnoren.mobile.graphicwork;

import java.io.Serializable;

/**
 * The recording handed back to the caller (the web page's record protocol): file path, file name
 * and length in seconds.
 */
public class UploadRecorderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String audioPath;
    private String audioName;
    private long audioLegth;

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioLegth(long audioLegth) {
        this.audioLegth = audioLegth;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public long getAudioLegth() {
        return audioLegth;
    }
}
