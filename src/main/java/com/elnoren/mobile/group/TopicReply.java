/*
 * Holds one reply's text, author, times, praise state, images, attachments and mentions. It may
 * link to the reply it answers and to child replies in second_data, so a reply can carry a whole
 * tree. Parceling walks that tree: writeToParcel and the Parcel constructor handle nested replies
 * through TopicReply's own CREATOR. Fields keep the names of the data they are filled from.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reply to a topic (or to another reply, then it sits in its parent's second data).
 */
public class TopicReply implements Parcelable {

    private int id;
    private String content;
    /**
     * A long holding the creation time as received, with no conversion done here.
     */
    private long create_time;
    private String createrFacility;
    private int creater_id;
    private String creater_name;
    private String floor;
    private String photo;
    /**
     * top and isPraise are ints kept as received, and nothing in this class gives their values a
     * meaning.
     */
    private int top;
    private int isPraise;
    private int praiseCount;
    private String updateText;
    private int replyToUid;
    private String replyToName;
    /**
     * A single nested reply. Because it is written with writeParcelable, the parcel stores its
     * class name followed by its own fields, and those fields can hold further replies.
     */
    private TopicReply replyTo;
    private List<TopicImage> img_data;
    private List<Attachment> attachment;
    private List<AtToInfo> atTo;
    /**
     * Declared as an ArrayList because that is the type createTypedArrayList returns and the
     * getter exposes.
     */
    private ArrayList<TopicReply> second_data;

    public TopicReply() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes them. Adding a field to only one
     * of the two methods shifts and corrupts every value after it.
     */
    protected TopicReply(Parcel in) {
        id = in.readInt();
        content = in.readString();
        create_time = in.readLong();
        createrFacility = in.readString();
        creater_id = in.readInt();
        creater_name = in.readString();
        floor = in.readString();
        photo = in.readString();
        top = in.readInt();
        isPraise = in.readInt();
        praiseCount = in.readInt();
        updateText = in.readString();
        replyToUid = in.readInt();
        replyToName = in.readString();
        // readParcelable needs a class loader that can find TopicReply, so the class's own loader
        // is passed.
        replyTo = in.readParcelable(TopicReply.class.getClassLoader());
        // createTypedArrayList gives null when writeTypedList wrote a null list, so a null list
        // stays null after parceling instead of becoming empty.
        img_data = in.createTypedArrayList(TopicImage.CREATOR);
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        atTo = in.createTypedArrayList(AtToInfo.CREATOR);
        // Child replies are read with this class's own CREATOR, so a reply tree of any depth is
        // rebuilt recursively.
        second_data = in.createTypedArrayList(TopicReply.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public void setCreater_name(String creater_name) {
        this.creater_name = creater_name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public int getReplyToUid() {
        return replyToUid;
    }

    public void setReplyToUid(int replyToUid) {
        this.replyToUid = replyToUid;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public TopicReply getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(TopicReply replyTo) {
        this.replyTo = replyTo;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public List<AtToInfo> getAtTo() {
        return atTo;
    }

    public void setAtTo(List<AtToInfo> atTo) {
        this.atTo = atTo;
    }

    public ArrayList<TopicReply> getSecond_data() {
        return second_data;
    }

    public void setSecond_data(ArrayList<TopicReply> second_data) {
        this.second_data = second_data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: 14 plain fields, then
        // replyTo, then the four lists.
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeLong(create_time);
        dest.writeString(createrFacility);
        dest.writeInt(creater_id);
        dest.writeString(creater_name);
        dest.writeString(floor);
        dest.writeString(photo);
        dest.writeInt(top);
        dest.writeInt(isPraise);
        dest.writeInt(praiseCount);
        dest.writeString(updateText);
        dest.writeInt(replyToUid);
        dest.writeString(replyToName);
        // The incoming flags are passed on to the nested reply. A null replyTo is written as null
        // and is read back as null.
        dest.writeParcelable(replyTo, flags);
        dest.writeTypedList(img_data);
        dest.writeTypedList(attachment);
        dest.writeTypedList(atTo);
        // Each child is written through its own writeToParcel, so the cost grows with the size of
        // the whole reply tree.
        dest.writeTypedList(second_data);
    }

    /**
     * Android looks up this field to rebuild replies, and the constructor also uses it for
     * second_data.
     */
    public static final Parcelable.Creator<TopicReply> CREATOR = new TopicReplyCreator();
}
