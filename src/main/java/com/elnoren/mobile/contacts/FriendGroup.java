/*
 * Holds one friend group and carries it between Android components as a Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them, and FriendGroupCreator
 * calls that constructor to rebuild instances.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友分组。id 为分组 id（新建分组时服务器在 gid 中返回），cnt 为成员数。
 */
public class FriendGroup implements Parcelable {

    private String id;
    private String gid;
    private String name;
    private int cnt;

    public FriendGroup() {
    }

    /**
     * The order must match writeToParcel exactly: id, gid, name, then cnt. Changing one side alone
     * shifts every later field.
     */
    protected FriendGroup(Parcel in) {
        id = in.readString();
        gid = in.readString();
        name = in.readString();
        cnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(gid);
        dest.writeString(name);
        dest.writeInt(cnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this creator up by the name CREATOR when it unparcels a FriendGroup.
     */
    public static final Parcelable.Creator CREATOR = new FriendGroupCreator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Nothing in this class sets gid except the parcel constructor.
     */
    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
