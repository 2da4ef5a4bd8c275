package com.elnoren.mobile.note;

/**
 * The server's version of one note, as listed by the version call of a full sync.
 */
public class NoteVersion {

    private String noteCid;
    private int version;

    public String getNoteCid() {
        return noteCid;
    }

    public int getVersion() {
        return version;
    }
}
