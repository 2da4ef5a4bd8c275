/*
 * Holds a topic's full body (text, images, author, counts, state values, edit text, source data)
 * with its attachments, praisers, user rights and last reply, and carries all 26 fields through a
 * Parcel. The Parcel constructor and writeToParcel keep one shared field order, since a Parcel is
 * read back by position only. Lists go through writeTypedList and createTypedArrayList with each
 * element's CREATOR. userAuth and lastReply go through writeParcelable and readParcelable with
 * their class loaders. Topic writes it as a nested object, so a change to this layout changes what
 * a Topic writes.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The full body of a topic (its text, images, attachments, praisers and last reply).
 */
public class TopicBody implements Parcelable {

    private int id;
    private String title;
    private String text_content;
    private List<TopicImage> img_data;
    /**
     * create_time is the only long here, and it must stay readLong/writeLong on both sides.
     */
    private long create_time;
    private String createrFacility;
    private int createrId;
    private String createrName;
    private String photo;
    private int choice;
    private int top;
    private int type;
    private int isPraise;
    private int isRepost;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private String shareUrl;
    /**
     * updateText and the source_ fields are read and written after shareUrl. A null string is
     * written and read back as null.
     */
    private String updateText;
    private String source_circleName;
    private int source_createrId;
    private String source_createrName;
    private List<Attachment> attachment;
    /**
     * praise_users is parcelled as a typed list through PraiseUser.CREATOR. A null list stays
     * null, and an empty list comes back empty.
     */
    private List<PraiseUser> praise_users;
    private UserAuth userAuth;
    private LastReply lastReply;

    public TopicBody() {
    }

    /**
     * Reads the 26 fields in the exact order writeToParcel writes them. Reading a String where an
     * int was written, or skipping one, shifts every field after it and garbles the object.
     */
    protected TopicBody(Parcel in) {
        id = in.readInt();
        title = in.readString();
        text_content = in.readString();
        // createTypedArrayList reads the count that writeTypedList wrote. A null list comes back
        // as null, otherwise as a new ArrayList whose elements are built by the given CREATOR.
        img_data = in.createTypedArrayList(TopicImage.CREATOR);
        create_time = in.readLong();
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
        updateText = in.readString();
        source_circleName = in.readString();
        // source_createrId is an int between two strings, so its read type must match the write.
        source_createrId = in.readInt();
        source_createrName = in.readString();
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        praise_users = in.createTypedArrayList(PraiseUser.CREATOR);
        // Each class loader lets readParcelable find the class named in the parcel. A null
        // userAuth or lastReply is read back as null.
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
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

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getSource_circleName() {
        return source_circleName;
    }

    public void setSource_circleName(String source_circleName) {
        this.source_circleName = source_circleName;
    }

    public int getSource_createrId() {
        return source_createrId;
    }

    public void setSource_createrId(int source_createrId) {
        this.source_createrId = source_createrId;
    }

    public String getSource_createrName() {
        return source_createrName;
    }

    public void setSource_createrName(String source_createrName) {
        this.source_createrName = source_createrName;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the constructor's read order. A new field must go in at the same position in
        // both.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text_content);
        dest.writeTypedList(img_data);
        dest.writeLong(create_time);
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
        dest.writeString(updateText);
        dest.writeString(source_circleName);
        dest.writeInt(source_createrId);
        dest.writeString(source_createrName);
        dest.writeTypedList(attachment);
        // writeTypedList writes the size and then each element through its own writeToParcel, or
        // -1 for a null list.
        dest.writeTypedList(praise_users);
        // writeParcelable stores the class name before the object so that readParcelable can
        // rebuild it, and passes the flags on.
        dest.writeParcelable(userAuth, flags);
        dest.writeParcelable(lastReply, flags);
    }

    /**
     * The Parcelable system finds this public static field by the name CREATOR.
     */
    public static final Parcelable.Creator<TopicBody> CREATOR = new TopicBodyCreator();
}
