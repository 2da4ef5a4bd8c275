/*
 * One open course carried inside an attachment, as seven string fields. The fields travel between
 * screens through a Parcel: the Parcel constructor and writeToParcel must handle them in the same
 * order, and CREATOR rebuilds instances on the receiving side.
 */
package com.elnoren.mobile.opencourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件中的一节公开课：课程号、讲者、名称、封面和地址。
 */
public class Att_CourseInfo implements Parcelable {

    private String id;
    private String uid;
    private String uname;
    private String loginname;
    private String name;
    private String imageurl;
    private String surl;

    public Att_CourseInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    protected Att_CourseInfo(Parcel in) {
        id = in.readString();
        uid = in.readString();
        uname = in.readString();
        loginname = in.readString();
        name = in.readString();
        imageurl = in.readString();
        surl = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(loginname);
        dest.writeString(name);
        dest.writeString(imageurl);
        dest.writeString(surl);
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Att_CourseInfo> CREATOR = new Att_CourseInfoCreator();
}
