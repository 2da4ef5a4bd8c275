package com.elnoren.mobile.note;

/**
 * A run of plain text between the images of a note's content.
 */
public class NoteText {

    private String text;

    public NoteText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
