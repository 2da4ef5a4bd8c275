/*
 * Holds a feed topic's fields (circle, text, images, author, counts, time) with its attachments,
 * last reply and flower data. The Parcel constructor and writeToParcel list 17 of these fields in
 * one shared order, read back by position, so both sides must change together. Lists use
 * writeTypedList and createTypedArrayList with each element's CREATOR. lastReply uses
 * writeParcelable and readParcelable with its class loader.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.resource.flower.UserFlowerData;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A topic as the friends' feed shows it.
 */
public class Topic4Newest implements Parcelable {

    private int id;
    private int circleId;
    private String circleName;
    private String title;
    private String content;
    private List<TopicImage> content_imgs;
    private int createrId;
    private String createrName;
    private String photo;
    private int deleteTopic;
    private int isPraise;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private long update_time;
    private List<Attachment> attachment;
    private LastReply lastReply;
    /**
     * Not part of the Parcel layout, so an object rebuilt from a Parcel has a null flowerData
     * until setFlowerData is called.
     */
    private UserFlowerData flowerData;

    public Topic4Newest() {
    }

    /**
     * Reads in the same order writeToParcel writes. update_time is a long read after the int
     * counts, so its type must match on both sides.
     */
    protected Topic4Newest(Parcel in) {
        id = in.readInt();
        circleId = in.readInt();
        circleName = in.readString();
        title = in.readString();
        content = in.readString();
        // Gives null if a null list was written, otherwise a new list built by TopicImage.CREATOR.
        content_imgs = in.createTypedArrayList(TopicImage.CREATOR);
        createrId = in.readInt();
        createrName = in.readString();
        photo = in.readString();
        deleteTopic = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        update_time = in.readLong();
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        // The LastReply class loader lets readParcelable find the class named in the parcel. A
        // null value comes back as null.
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
        // flowerData is not parcelled: it is loaded again for the feed.
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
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

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getDeleteTopic() {
        return deleteTopic;
    }

    public void setDeleteTopic(int deleteTopic) {
        this.deleteTopic = deleteTopic;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public UserFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(UserFlowerData flowerData) {
        this.flowerData = flowerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 17 parcelled fields in the constructor's read order. flowerData is left out
        // on both sides, which keeps them aligned.
        dest.writeInt(id);
        dest.writeInt(circleId);
        dest.writeString(circleName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeTypedList(content_imgs);
        dest.writeInt(createrId);
        dest.writeString(createrName);
        dest.writeString(photo);
        dest.writeInt(deleteTopic);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeLong(update_time);
        dest.writeTypedList(attachment);
        // The flags passed in are handed on to LastReply's own writeToParcel.
        dest.writeParcelable(lastReply, flags);
    }

    /**
     * The Parcelable system looks up this public static CREATOR by name to rebuild the class.
     */
    public static final Parcelable.Creator<Topic4Newest> CREATOR = new Topic4NewestCreator();
}
