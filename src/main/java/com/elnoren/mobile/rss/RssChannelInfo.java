/*
 * Holds a channel's identity (uuid, category id, name), its images, video owner, episode, resource
 * type and add state, and passes them between components as a Parcelable. Parcelling is
 * positional: the parcel constructor reads the same nine fields in the same order that
 * writeToParcel writes them, with the strings first and then the two ints. RssChannelAddTask and
 * RssCollectionsDao copy and store channels through Gson, so the field names are also the JSON
 * keys.
 */
package com.elnoren.mobile.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An RSS, newspaper, video or audio channel as the reader and the library show it.
 */
public class RssChannelInfo implements Parcelable {

    /**
     * RssChannelAddTask copies this value into the collection's site id, which is part of the key
     * in tb_rss_collections.
     */
    private String uuid;
    private String cataId;
    private String channel;
    private String imgUrl;
    private String logoUrl;
    private String videoOwner;
    private String episode;
    private int resourceType;
    private int addState;

    public RssChannelInfo() {
    }

    /**
     * Must mirror writeToParcel field for field. Adding, removing or reordering a field on one
     * side alone shifts every later read.
     */
    protected RssChannelInfo(Parcel in) {
        uuid = in.readString();
        cataId = in.readString();
        channel = in.readString();
        imgUrl = in.readString();
        logoUrl = in.readString();
        videoOwner = in.readString();
        episode = in.readString();
        resourceType = in.readInt();
        addState = in.readInt();
    }

    /**
     * flags is not consulted, and all nine fields are written every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(cataId);
        dest.writeString(channel);
        dest.writeString(imgUrl);
        dest.writeString(logoUrl);
        dest.writeString(videoOwner);
        dest.writeString(episode);
        dest.writeInt(resourceType);
        dest.writeInt(addState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR, and RssChannelInfoCreator builds instances
     * through the protected parcel constructor.
     */
    public static final Creator<RssChannelInfo> CREATOR = new RssChannelInfoCreator();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

    public void setVideoOwner(String videoOwner) {
        this.videoOwner = videoOwner;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getAddState() {
        return addState;
    }

    public void setAddState(int addState) {
        this.addState = addState;
    }
}
