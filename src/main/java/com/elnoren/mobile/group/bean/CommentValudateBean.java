/*
 * Carries one validation message as a Parcelable so it can move between Android components: who
 * sent it, to whom, about which group, when it was sent and handled, and its status. The Parcel
 * constructor and writeToParcel must list the sixteen fields in the same order with the same
 * types, or every later field is misread.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A validation message: a request to join a group or course or to add a friend, and its state.
 */
public class CommentValudateBean implements Parcelable {

    private int id;
    private int cataid;
    private String cataname;
    /**
     * sendtime and disposetime are longs that are 0 until set, and the class gives them no unit.
     */
    private long sendtime;
    private long disposetime;
    private String fname;
    private int gid;
    private String gname;
    /**
     * logos is read back as a new list from the parcel. A list written as null comes back as null
     * rather than empty.
     */
    private List<String> logos;
    private String msg;
    private int msgtype;
    private String name;
    private String receivename;
    /**
     * sender is an int and sendername is a String. They are set separately and never checked
     * against each other.
     */
    private int sender;
    private String sendername;
    /**
     * status is a plain int whose values the class does not check.
     */
    private int status;

    /**
     * Leaves the Strings and logos null and the numbers 0 until the setters or the Parcel
     * constructor fill them.
     */
    public CommentValudateBean() {
    }

    /**
     * Each read must match the write at the same place in writeToParcel. For example, reading
     * sendtime with readInt where writeLong wrote it would shift every later field.
     */
    protected CommentValudateBean(Parcel in) {
        id = in.readInt();
        cataid = in.readInt();
        cataname = in.readString();
        sendtime = in.readLong();
        disposetime = in.readLong();
        fname = in.readString();
        gid = in.readInt();
        gname = in.readString();
        logos = in.createStringArrayList();
        msg = in.readString();
        msgtype = in.readInt();
        name = in.readString();
        receivename = in.readString();
        sender = in.readInt();
        sendername = in.readString();
        status = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCataid() {
        return cataid;
    }

    public void setCataid(int cataid) {
        this.cataid = cataid;
    }

    public String getCataname() {
        return cataname;
    }

    public void setCataname(String cataname) {
        this.cataname = cataname;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public long getDisposetime() {
        return disposetime;
    }

    public void setDisposetime(long disposetime) {
        this.disposetime = disposetime;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<String> getLogos() {
        return logos;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this bean.
     */
    public void setLogos(List<String> logos) {
        this.logos = logos;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cataid);
        dest.writeString(cataname);
        dest.writeLong(sendtime);
        dest.writeLong(disposetime);
        dest.writeString(fname);
        dest.writeInt(gid);
        dest.writeString(gname);
        // writeStringList writes the list's size and then each string, which is what
        // createStringArrayList in the constructor reads back.
        dest.writeStringList(logos);
        dest.writeString(msg);
        dest.writeInt(msgtype);
        dest.writeString(name);
        dest.writeString(receivename);
        dest.writeInt(sender);
        dest.writeString(sendername);
        dest.writeInt(status);
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator<CommentValudateBean> CREATOR = new CommentValudateBeanCreator();
}
