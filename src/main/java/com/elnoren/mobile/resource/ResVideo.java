/*
 * A video entry passed as a Parcelable. It holds a title, a series id, a download flag, an image
 * URL, a creator and an item URL. writeToParcel and the Parcel constructor handle these six fields
 * in one shared order, which must stay identical on both sides.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class ResVideo implements Parcelable {

    private String title;
    private String seriesid;
    private int candownload;
    private String imgUrl;
    private String creator;
    private String videoItemUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public void setCandownload(int candownload) {
        this.candownload = candownload;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTitle() {
        return title;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public int getCandownload() {
        return candownload;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreator() {
        return creator;
    }

    public String getVideoItemUrl() {
        return videoItemUrl;
    }

    public void setVideoItemUrl(String videoItemUrl) {
        this.videoItemUrl = videoItemUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also carries null, so a missing URL or creator round-trips as null.
        dest.writeString(this.title);
        dest.writeString(this.seriesid);
        dest.writeInt(this.candownload);
        dest.writeString(this.imgUrl);
        dest.writeString(this.creator);
        dest.writeString(this.videoItemUrl);
    }

    public ResVideo() {
    }

    protected ResVideo(Parcel in) {
        // The reads mirror writeToParcel one for one: five strings, with the single int in the
        // third slot.
        this.title = in.readString();
        this.seriesid = in.readString();
        this.candownload = in.readInt();
        this.imgUrl = in.readString();
        this.creator = in.readString();
        this.videoItemUrl = in.readString();
    }

    public static final Creator<ResVideo> CREATOR = new ResVideoCreator();
}
