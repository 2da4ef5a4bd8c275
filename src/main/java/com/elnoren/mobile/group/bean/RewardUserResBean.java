/*
 * Describes the thing a tip refers to, as a Parcelable: its app, source type, two source ids, two
 * titles and a description. The Parcel constructor and writeToParcel share one order: appid and
 * stype as ints, then sid, sid2, name, name2 and discription as strings.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a tip is for: the app, the source type, the source's ids, its titles and description.
 */
public class RewardUserResBean implements Parcelable {

    private int appid;
    private int stype;
    /**
     * The source ids are strings while appid and stype are ints, so they go through writeString
     * and readString rather than the int calls.
     */
    private String sid;
    private String sid2;
    private String name;
    private String name2;
    private String discription;

    public RewardUserResBean() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. Each string written as null
     * is read back as null.
     */
    protected RewardUserResBean(Parcel in) {
        appid = in.readInt();
        stype = in.readInt();
        sid = in.readString();
        sid2 = in.readString();
        name = in.readString();
        name2 = in.readString();
        discription = in.readString();
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid2() {
        return sid2;
    }

    public void setSid2(String sid2) {
        this.sid2 = sid2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appid);
        dest.writeInt(stype);
        dest.writeString(sid);
        dest.writeString(sid2);
        dest.writeString(name);
        dest.writeString(name2);
        dest.writeString(discription);
    }

    public static final Parcelable.Creator<RewardUserResBean> CREATOR = new RewardUserResBeanCreator();
}
