/*
 * Holds a group's ids, name, creator, creation time and avatar URLs, and carries them through an
 * Android Parcel. writeToParcel writes five strings, a long and a string list, and the Parcel
 * constructor reads them back in that order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The group a forwarded topic belongs to.
 */
public class AttGroup implements Parcelable {

    private String id;
    private String bbsId;
    private String name;
    private String creatorId;
    private String creatorName;
    /**
     * The only non-string scalar here, written with writeLong and read with readLong at the same
     * place in the order.
     */
    private long createTime;
    /**
     * Written with writeStringList and rebuilt by createStringArrayList, which makes a new
     * ArrayList, or null if the list was written as null.
     */
    private List<String> avatars;

    public AttGroup() {
    }

    /**
     * Reads id, bbsId, name, creatorId, creatorName, createTime and then avatars. This must match
     * writeToParcel step for step, or every later field is read from the wrong place.
     */
    protected AttGroup(Parcel in) {
        id = in.readString();
        bbsId = in.readString();
        name = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        // readLong has to line up with the writeLong in writeToParcel; reading a string here would
        // throw the rest of the fields out of step.
        createTime = in.readLong();
        avatars = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsId);
        dest.writeString(name);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeLong(createTime);
        // The avatar list is written last, so the constructor reads it last.
        dest.writeStringList(avatars);
    }

    /**
     * Android finds this CREATOR by name to rebuild AttGroup values from a Parcel.
     */
    public static final Parcelable.Creator<AttGroup> CREATOR = new AttGroupCreator();
}
