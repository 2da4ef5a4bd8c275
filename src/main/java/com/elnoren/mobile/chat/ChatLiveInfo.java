/*
 * Carries a set of string and int values for one live entry and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor use one shared field order
 * that is not the declaration order. A new field must be added at the same position in both
 * methods.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatLiveInfo implements Parcelable {
    private String m3u8PullUrl;

    /**
     * Starts at -1, so an instance made with the no-arg constructor reports -1 until it is set.
     * This is a separate field from livestatus below, which starts at 0, and each is parceled on
     * its own.
     */
    private int liveStatus = -1;

    private int zhiboId;

    private String flvPullUrl;

    private String rtmpPullUrl;

    private String userId;

    private String pushUrl;

    private String streamName;

    private String liveName;

    private String iconUrl;

    private String originalPullUrl;

    private String pageNum;

    private String objectId;

    private String fileName;

    private String userName;

    /**
     * Distinct from liveStatus despite the similar name; getLivestatus and getLiveStatus return
     * different values.
     */
    private int livestatus;

    private String thumb;

    private String createId;

    public ChatLiveInfo() {
    }

    public String getM3u8PullUrl() {
        return m3u8PullUrl;
    }

    public void setM3u8PullUrl(String m3u8PullUrl) {
        this.m3u8PullUrl = m3u8PullUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getZhiboId() {
        return zhiboId;
    }

    public void setZhiboId(int zhiboId) {
        this.zhiboId = zhiboId;
    }

    public String getFlvPullUrl() {
        return flvPullUrl;
    }

    public void setFlvPullUrl(String flvPullUrl) {
        this.flvPullUrl = flvPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOriginalPullUrl() {
        return originalPullUrl;
    }

    public void setOriginalPullUrl(String originalPullUrl) {
        this.originalPullUrl = originalPullUrl;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, userId is written before rtmpPullUrl and flvPullUrl comes late. The Parcel
        // constructor reads in exactly this sequence, and a mismatch would shift every later
        // value.
        dest.writeString(this.m3u8PullUrl);
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.zhiboId);
        dest.writeString(this.userId);
        dest.writeString(this.liveName);
        dest.writeString(this.rtmpPullUrl);
        dest.writeString(this.iconUrl);
        dest.writeString(this.originalPullUrl);
        dest.writeString(this.pushUrl);
        dest.writeString(this.streamName);
        dest.writeString(this.pageNum);
        dest.writeString(this.flvPullUrl);
        dest.writeString(this.objectId);
        dest.writeString(this.fileName);
        dest.writeString(this.userName);
        dest.writeInt(this.livestatus);
        dest.writeString(this.thumb);
        dest.writeString(this.createId);
    }

    protected ChatLiveInfo(Parcel in) {
        // Reads mirror writeToParcel one for one. The three ints sit at positions 2, 3 and 16 of
        // the 18 values, so moving any string read would also misplace them.
        this.m3u8PullUrl = in.readString();
        this.liveStatus = in.readInt();
        this.zhiboId = in.readInt();
        this.userId = in.readString();
        this.liveName = in.readString();
        this.rtmpPullUrl = in.readString();
        this.iconUrl = in.readString();
        this.originalPullUrl = in.readString();
        this.pushUrl = in.readString();
        this.streamName = in.readString();
        this.pageNum = in.readString();
        this.flvPullUrl = in.readString();
        this.objectId = in.readString();
        this.fileName = in.readString();
        this.userName = in.readString();
        this.livestatus = in.readInt();
        this.thumb = in.readString();
        this.createId = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. ChatLiveList
     * also passes it directly to createTypedArrayList.
     */
    public static final Creator<ChatLiveInfo> CREATOR = new ChatLiveInfoCreator();
}
