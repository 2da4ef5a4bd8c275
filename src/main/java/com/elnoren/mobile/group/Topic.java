/*
 * Holds a group topic's list-level data (text, image list, times, author, counts, state values)
 * and links to its Group, attachments, last reply, full TopicBody and user rights, and carries all
 * of it through a Parcel. Plain fields use readInt, readLong and readString. Lists go through
 * writeTypedList and createTypedArrayList with each element's CREATOR. Single nested objects go
 * through writeParcelable and readParcelable with their class loader. The Parcel constructor and
 * writeToParcel must list all 24 fields in the same order, since a Parcel is read by position.
 * Fields never set keep Java defaults: 0 for numbers, null for objects.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A group topic as the topic list shows it; topicBody holds the full text once the detail is loaded.
 */
public class Topic implements Parcelable {

    private int id;
    private String title;
    private String content;
    private List<TopicImage> content_imgs;
    /**
     * create_time and update_time are longs and must stay readLong/writeLong. Reading one as an
     * int would shift every later field.
     */
    private long create_time;
    private long update_time;
    private String createrFacility;
    private int createrId;
    private String createrName;
    private String photo;
    /**
     * choice, top, type, isPraise and isRepost are carried as plain ints. This class gives no
     * meaning to their values.
     */
    private int choice;
    private int top;
    private int type;
    private int isPraise;
    private int isRepost;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private String shareUrl;
    private Group group;
    private List<Attachment> attachment;
    private LastReply lastReply;
    /**
     * topicBody is null until set. It is parcelled as a nested object, so a Topic with a loaded
     * body carries the whole TopicBody with it.
     */
    private TopicBody topicBody;
    private UserAuth userAuth;

    public Topic() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each createTypedArrayList
     * reads the count that writeTypedList wrote. It gives null for a null list, and otherwise a
     * new list whose elements are built by the element CREATOR.
     */
    protected Topic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        content_imgs = in.createTypedArrayList(TopicImage.CREATOR);
        create_time = in.readLong();
        update_time = in.readLong();
        createrFacility = in.readString();
        createrId = in.readInt();
        createrName = in.readString();
        photo = in.readString();
        choice = in.readInt();
        top = in.readInt();
        type = in.readInt();
        isPraise = in.readInt();
        isRepost = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        shareUrl = in.readString();
        // Each readParcelable uses the field class's loader to find the class from the name
        // writeParcelable stored. A null object comes back as null.
        group = in.readParcelable(Group.class.getClassLoader());
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
        topicBody = in.readParcelable(TopicBody.class.getClassLoader());
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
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

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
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

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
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

    public TopicBody getTopicBody() {
        return topicBody;
    }

    public void setTopicBody(TopicBody topicBody) {
        this.topicBody = topicBody;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the order the Parcel constructor reads them. A field added to the
        // class must go in at the same position in both places, or every read after it shifts.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeTypedList(content_imgs);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
        dest.writeString(createrFacility);
        dest.writeInt(createrId);
        dest.writeString(createrName);
        dest.writeString(photo);
        dest.writeInt(choice);
        dest.writeInt(top);
        dest.writeInt(type);
        dest.writeInt(isPraise);
        dest.writeInt(isRepost);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeString(shareUrl);
        // writeParcelable records the class name before the object, and the flags go on to each
        // nested writeToParcel.
        dest.writeParcelable(group, flags);
        dest.writeTypedList(attachment);
        dest.writeParcelable(lastReply, flags);
        dest.writeParcelable(topicBody, flags);
        dest.writeParcelable(userAuth, flags);
    }

    /**
     * CREATOR must be public, static and named exactly so, for the Parcelable system to find it.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new TopicCreator();
}
