/*
 * Parcelable group as the friends' feed shows it: id, name, an int attention value, a GroupImage
 * logo and a list of photo URLs. The Parcel constructor and writeToParcel move these five fields
 * in the same order, and CREATOR delegates to Group4NewestCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A group as the friends' feed shows it.
 */
public class Group4Newest implements Parcelable {

    private String id;
    private String name;
    private int attention;
    private GroupImage logo_img;
    private List<String> photoList;

    public Group4Newest() {
    }

    /**
     * The order must match writeToParcel exactly: two strings, the int, the nested logo, then the
     * string list. A swapped line shifts every later read.
     */
    protected Group4Newest(Parcel in) {
        id = in.readString();
        name = in.readString();
        attention = in.readInt();
        // GroupImage's class loader rebuilds the nested logo; a null logo reads back as null.
        logo_img = in.readParcelable(GroupImage.class.getClassLoader());
        photoList = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(GroupImage logo_img) {
        this.logo_img = logo_img;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(attention);
        dest.writeParcelable(logo_img, flags);
        dest.writeStringList(photoList);
    }

    public static final Parcelable.Creator<Group4Newest> CREATOR = new Group4NewestCreator();
}
