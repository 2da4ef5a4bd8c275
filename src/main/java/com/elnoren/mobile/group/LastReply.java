/*
 * Holds the latest reply of a topic as plain fields with getters and setters, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads the seven fields in the
 * order writeToParcel writes them: two ints, three strings, the long time, then replyCurNum.
 * CREATOR rebuilds instances through LastReplyCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest reply of a topic, shown under it in lists.
 */
public class LastReply implements Parcelable {

    private int replyId;
    private int uid;
    private String name;
    private String nick;
    private String content;
    private long time;
    private int replyCurNum;

    public LastReply() {
    }

    /**
     * The read order must match writeToParcel field for field. One swapped read would misalign
     * every value after it, for example an int read where a string was written.
     */
    protected LastReply(Parcel in) {
        replyId = in.readInt();
        uid = in.readInt();
        name = in.readString();
        nick = in.readString();
        content = in.readString();
        // Read as a long, since writeToParcel writes time with writeLong, and a narrower read
        // would break every later read.
        time = in.readLong();
        replyCurNum = in.readInt();
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReplyCurNum() {
        return replyCurNum;
    }

    public void setReplyCurNum(int replyCurNum) {
        this.replyCurNum = replyCurNum;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyId);
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeInt(replyCurNum);
    }

    /**
     * Android finds this public static field by name when it recreates LastReply instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LastReply> CREATOR = new LastReplyCreator();
}
