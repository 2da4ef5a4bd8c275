/*
 * Adds a chat id and a teacher flag, both marked with @Expose for Gson, to the parent course info
 * and parcels them after the fields the parent writes.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

public class ChatCourseInfo extends AttCourseInfo {
    @Expose
    private String chatid;
    @Expose
    private boolean isTeacher = false;

    public ChatCourseInfo() {
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first because the Parcel constructor calls super(in)
        // before it reads chatid and the flag.
        super.writeToParcel(dest, flags);
        dest.writeString(this.chatid);
        // The flag travels as byte 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(isTeacher ? (byte) 1 : (byte) 0);
    }

    protected ChatCourseInfo(Parcel in) {
        super(in);
        this.chatid = in.readString();
        this.isTeacher = in.readByte() != 0;
    }

    public static final Creator<ChatCourseInfo> CREATOR = new ChatCourseInfoCreator();
}
