/*
 * Holds one special's details and carries them across Android Parcels. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them. CREATOR is the static field the
 * platform looks up to rebuild an instance.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A special (subject) a user created, as listed on his special page.
 */
public class SubjectData implements Parcelable {

    private String id;
    private String name;
    private String cover;
    private String url;
    private long createtime;
    private String jsonInfo;
    private String mooc_courseId;
    private int subCount;

    public SubjectData() {
    }

    /**
     * Reads the fields in this order: id, name, cover, url, createtime as a long, jsonInfo,
     * mooc_courseId, then subCount as an int. This must match writeToParcel exactly, or every
     * later field reads the wrong bytes.
     */
    protected SubjectData(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        url = in.readString();
        createtime = in.readLong();
        jsonInfo = in.readString();
        mooc_courseId = in.readString();
        subCount = in.readInt();
    }

    /**
     * A field added here must be written at the same position that the Parcel constructor reads it
     * from.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeLong(createtime);
        dest.writeString(jsonInfo);
        dest.writeString(mooc_courseId);
        dest.writeInt(subCount);
    }

    @Override
    public int describeContents() {
        // 0 means nothing special, such as a file descriptor, is written.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR, and the platform finds it by that
     * name when unparceling.
     */
    public static final Creator<SubjectData> CREATOR = new SubjectDataCreator();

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public String getMooc_courseId() {
        return mooc_courseId;
    }

    public void setMooc_courseId(String mooc_courseId) {
        this.mooc_courseId = mooc_courseId;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }
}
