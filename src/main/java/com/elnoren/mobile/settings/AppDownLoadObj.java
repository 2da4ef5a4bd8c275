/*
 * Holds a shared app link's title, description, download address and type, and moves through
 * Parcels. writeToParcel writes three strings and then an int, and the Parcel constructor reads
 * them back in that order. CREATOR rebuilds objects through that constructor.
 */
package com.elnoren.mobile.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享出去的“下载应用”附件：名称、说明、下载页地址和应用类型。
 */
public class AppDownLoadObj implements Parcelable {
    private String appTitle;
    private String description;
    private String downloadUrl;
    private int appType;

    public AppDownLoadObj() {
    }

    /**
     * The read order must match writeToParcel. Swapping any two strings would, for example, put
     * the title into the description.
     */
    protected AppDownLoadObj(Parcel in) {
        appTitle = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        appType = in.readInt();
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appTitle);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeInt(appType);
    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<AppDownLoadObj> CREATOR = new AppDownLoadObjCreator();
}
