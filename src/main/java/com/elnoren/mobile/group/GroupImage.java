/*
 * Parcelable pair of a group logo URL and its thumbnail (litimg), written and read in that order,
 * with CREATOR delegating to GroupImageCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group's logo image and its thumbnail.
 */
public class GroupImage implements Parcelable {

    private String imgUrl;
    private String litimg;

    public GroupImage() {
    }

    /**
     * Reads imgUrl then litimg, matching writeToParcel; swapping the order on either side
     * exchanges the two URLs.
     */
    protected GroupImage(Parcel in) {
        imgUrl = in.readString();
        litimg = in.readString();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(litimg);
    }

    /**
     * Android rebuilds GroupImage through this field, including the logo nested inside
     * Group4Newest.
     */
    public static final Parcelable.Creator<GroupImage> CREATOR = new GroupImageCreator();
}
