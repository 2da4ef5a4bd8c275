package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a tip is for: the app, the source type, its titles and description.
 */
public class RewardUserResBean implements Parcelable {

    private int appid;
    private int stype;
    private String name1;
    private String name2;
    private String discription;

    public RewardUserResBean() {
    }

    protected RewardUserResBean(Parcel in) {
        appid = in.readInt();
        stype = in.readInt();
        name1 = in.readString();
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

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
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
        dest.writeString(name1);
        dest.writeString(name2);
        dest.writeString(discription);
    }

    public static final Parcelable.Creator<RewardUserResBean> CREATOR = new RewardUserResBeanCreator();
}
