/*
 * Holds a group category's id, names and public flag, and implements Parcelable so a category can
 * pass between Android components.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group category of the supermarket.
 */
public class CateBean implements Parcelable {

    private int id;
    private String name;
    /**
     * name and cateName are two separate strings, and the class does not fill one from the other.
     */
    private String cateName;
    /**
     * ispublic is an int flag that is 0 until set.
     */
    private int ispublic;

    public CateBean() {
    }

    /**
     * Reads the four fields in exactly the order and types writeToParcel writes them: int, String,
     * String, int.
     */
    protected CateBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cateName = in.readString();
        ispublic = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cateName);
        dest.writeInt(ispublic);
    }

    public static final Parcelable.Creator<CateBean> CREATOR = new CateBeanCreator();
}
