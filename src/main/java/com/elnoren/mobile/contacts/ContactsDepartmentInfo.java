/*
 * Holds one address-book department as parsed from the server and carries it between screens as a
 * Parcelable. The Parcel constructor reads fields in the order writeToParcel writes them. Identity
 * is the id alone: equals and hashCode ignore every other field, and an object with a null id
 * equals only itself.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录中的部门。custom 为 1 时是自定义通讯录的部门，creatorid 为其创建人；level 为层级，
 * usercount 为人数（小于 0 时不显示）。字段名与服务器返回的 JSON 一致。
 */
public class ContactsDepartmentInfo implements Parcelable {

    private String id;
    private String pid;
    private String name;
    private int level;
    private int custom;
    private int creatorid;
    /**
     * -1 marks an unknown count. Gson keeps this initializer when the JSON lacks usercount,
     * because the class has a no-argument constructor, and the value crosses the parcel unchanged.
     */
    private int usercount = -1;
    private int type;
    private boolean canDel;

    public ContactsDepartmentInfo() {
    }

    /**
     * Field order here must match writeToParcel exactly, or later fields are read from the wrong
     * slot. canDel travels as an int, and only 1 reads as true.
     */
    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        pid = in.readString();
        name = in.readString();
        level = in.readInt();
        custom = in.readInt();
        creatorid = in.readInt();
        usercount = in.readInt();
        type = in.readInt();
        canDel = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(custom);
        dest.writeInt(creatorid);
        dest.writeInt(usercount);
        dest.writeInt(type);
        dest.writeInt(canDel ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ContactsDepartmentInfoCreator();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Departments compare by id only, so two objects with id "12" are equal even if their
        // names or counts differ.
        if (!(o instanceof ContactsDepartmentInfo) || id == null) {
            return false;
        }
        return id.equals(((ContactsDepartmentInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals, and returns 0 for a null id.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(int creatorid) {
        this.creatorid = creatorid;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }
}
