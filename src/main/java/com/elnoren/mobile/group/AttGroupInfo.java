/*
 * Holds a group card: ids, name, share URL, logo list, creator details, creation time and invite
 * code. It carries them through an Android Parcel. The Parcel constructor reads the ten fields in
 * exactly the order writeToParcel writes them. That order puts the logo list fifth and the long
 * creation time ninth, between the strings.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A group attached to a message (an invitation card).
 */
public class AttGroupInfo implements Parcelable {

    /**
     * Besides this id, the card has its own bbsId further down; the two are kept as separate
     * strings.
     */
    private String groupId;
    private String groupName;
    private String bbsId;
    private String shareUrl;
    /**
     * A list rather than one string, so it goes through writeStringList and createStringArrayList
     * instead of writeString.
     */
    private List<String> groupLogo;
    private String creatorId;
    private String creatorName;
    private String creatorLogo;
    /**
     * Stored as a long and written with writeLong, between creatorLogo and inviteCode.
     */
    private long createTime;
    private String inviteCode;

    public AttGroupInfo() {
    }

    /**
     * The read order is groupId, groupName, bbsId, shareUrl, groupLogo, creatorId, creatorName,
     * creatorLogo, createTime, inviteCode. Any change must be made the same way in writeToParcel,
     * since the Parcel carries no field names.
     */
    protected AttGroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        bbsId = in.readString();
        shareUrl = in.readString();
        // createStringArrayList gives back a new list, or null when null was written.
        groupLogo = in.createStringArrayList();
        creatorId = in.readString();
        creatorName = in.readString();
        creatorLogo = in.readString();
        // Read as a long to match writeLong; reading a string here would throw off every field
        // after it.
        createTime = in.readLong();
        // Read last because it is written last.
        inviteCode = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<String> getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(List<String> groupLogo) {
        this.groupLogo = groupLogo;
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

    public String getCreatorLogo() {
        return creatorLogo;
    }

    public void setCreatorLogo(String creatorLogo) {
        this.creatorLogo = creatorLogo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same ten-step order that the Parcel constructor reads.
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(bbsId);
        dest.writeString(shareUrl);
        // A null logo list is written as null and comes back as null.
        dest.writeStringList(groupLogo);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorLogo);
        dest.writeLong(createTime);
        dest.writeString(inviteCode);
    }

    /**
     * Android looks this CREATOR up by name to rebuild AttGroupInfo values from a Parcel.
     */
    public static final Parcelable.Creator<AttGroupInfo> CREATOR = new AttGroupInfoCreator();
}
