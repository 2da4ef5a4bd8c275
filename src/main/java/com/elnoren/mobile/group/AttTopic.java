/*
 * Parcelable model of a topic shown as an attachment: id, title, text, creator details, creation
 * time as a long, share link, image URLs and the group it belongs to. The Parcel constructor and
 * writeToParcel copy the eleven fields in the same order, the string list and nested AttGroup
 * included, and CREATOR delegates to AttTopicCreator. AttachmentOpenListener uses id and att_group
 * to open the topic's detail screen.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A topic attached to a message, note or another topic.
 */
public class AttTopic implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String creatorId;
    private String creatorName;
    private String creatorAvatar;
    private String creatorOrganization;
    private long createTime;
    private String shareUrl;
    private List<String> images;
    /**
     * AttachmentOpenListener reads its id, bbsId and name without a null check when a topic card
     * is tapped, so topic attachments are expected to carry it.
     */
    private AttGroup att_group;

    public AttTopic() {
    }

    /**
     * The order mirrors writeToParcel field for field. createTime must stay a long on both sides,
     * since reading an int where a long was written misreads it and every field after it.
     */
    protected AttTopic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        creatorAvatar = in.readString();
        creatorOrganization = in.readString();
        createTime = in.readLong();
        shareUrl = in.readString();
        // Pairs with writeStringList in writeToParcel; a null list comes back as null, otherwise
        // as a new list of the same strings.
        images = in.createStringArrayList();
        att_group = in.readParcelable(AttGroup.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public String getCreatorOrganization() {
        return creatorOrganization;
    }

    public void setCreatorOrganization(String creatorOrganization) {
        this.creatorOrganization = creatorOrganization;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public AttGroup getAtt_group() {
        return att_group;
    }

    public void setAtt_group(AttGroup att_group) {
        this.att_group = att_group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorAvatar);
        dest.writeString(creatorOrganization);
        dest.writeLong(createTime);
        dest.writeString(shareUrl);
        dest.writeStringList(images);
        dest.writeParcelable(att_group, flags);
    }

    /**
     * Required public static field through which Android rebuilds AttTopic from a Parcel.
     */
    public static final Parcelable.Creator<AttTopic> CREATOR = new AttTopicCreator();
}
