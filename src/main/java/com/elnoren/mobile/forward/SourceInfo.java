/*
 * Holds the source details sent with a forward and carries them through an Android Parcel. It
 * writes the two ints, then the attachment list as a typed list, then the three id strings, and
 * the Parcel constructor reads them back in that order. The attachment list is rebuilt through
 * Attachment.CREATOR.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Attachment;
import java.util.ArrayList;
import java.util.List;

/**
 * The source fields sent with a forward: target type, source type, attachments and the source's circle, creator and topic ids.
 */
public class SourceInfo implements Parcelable {

    /**
     * The target type; source_type below is a separate int, and both are written as ints in this
     * order.
     */
    private int type;
    private int source_type;
    /**
     * Written with writeTypedList and rebuilt with Attachment.CREATOR, so every element must be an
     * Attachment.
     */
    private List<Attachment> attachment;
    private String source_circles;
    private String source_createrId;
    private String source_topicId;

    public SourceInfo() {
    }

    protected SourceInfo(Parcel in) {
        this.type = in.readInt();
        this.source_type = in.readInt();
        // createTypedArrayList gives back a new ArrayList, or null when the list was written as
        // null.
        this.attachment = in.createTypedArrayList(Attachment.CREATOR);
        this.source_circles = in.readString();
        this.source_createrId = in.readString();
        this.source_topicId = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public String getSource_circles() {
        return source_circles;
    }

    public void setSource_circles(String source_circles) {
        this.source_circles = source_circles;
    }

    public String getSource_createrId() {
        return source_createrId;
    }

    public void setSource_createrId(String source_createrId) {
        this.source_createrId = source_createrId;
    }

    public String getSource_topicId() {
        return source_topicId;
    }

    public void setSource_topicId(String source_topicId) {
        this.source_topicId = source_topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.source_type);
        // A null list is written as null, and the constructor then reads it back as null rather
        // than as an empty list.
        dest.writeTypedList(this.attachment);
        dest.writeString(this.source_circles);
        dest.writeString(this.source_createrId);
        dest.writeString(this.source_topicId);
    }

    public static final Creator<SourceInfo> CREATOR = new SourceInfoCreator();
}
