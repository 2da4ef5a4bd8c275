/*
 * A Parcelable holder for one live session: stream name, push URL, publisher uid, anchor icon and
 * name, viewer name and pull links. Gson fills it from JSON in LiveActivity and LiveController,
 * matching JSON keys to field names. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveParams implements Parcelable {

    private String streamName;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getPuid() {
        return puid;
    }

    public void setPuid(int puid) {
        this.puid = puid;
    }

    private String pushUrl;
    private int puid;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String iconUrl;

    private String userName;


    /**
     * Gson matches JSON keys to field names by default, so this one reads the capitalised key
     * "ViewerName".
     */
    private String ViewerName;

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }


    private PullLinks pullUrl;

    public PullLinks getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(PullLinks pullUrl) {
        this.pullUrl = pullUrl;
    }

    /**
     * Gson uses this no-argument constructor when one is present.
     */
    public LiveParams() {
    }

    //创建一个Parcel.Creator 常量
    public static final Creator<LiveParams> CREATOR = new LiveParamsCreator();

    /**
     * The read order must match writeToParcel exactly; changing only one side shifts every field
     * that follows.
     */
    protected LiveParams(Parcel in) {
        streamName = in.readString();
        pushUrl = in.readString();
        puid = in.readInt();
        iconUrl = in.readString();
        userName = in.readString();
        ViewerName = in.readString();
        // PullLinks' class loader is passed so the nested Parcelable can be rebuilt.
        pullUrl = in.readParcelable(PullLinks.class.getClassLoader());
    }

    //对象内描述性内容
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    //将字段写入传递过来的容器里
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(pushUrl);
        dest.writeInt(puid);
        dest.writeString(iconUrl);
        dest.writeString(userName);
        dest.writeString(ViewerName);
        dest.writeParcelable(pullUrl,flags);
    }


}
