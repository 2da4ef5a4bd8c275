package com.fanzhou.document;

import java.io.Serializable;

/**
 * What a speech recording gives: the recorded file and the text recognised from it.
 */
public class SpeechInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;
    private String text;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
