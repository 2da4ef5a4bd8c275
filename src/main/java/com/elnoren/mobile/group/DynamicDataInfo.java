/*
 * Parcelable item of the friends' feed that carries a type code, a recommended flag, the creator
 * id and three nested payloads: the group (circle), a NoteInfo and a Topic4Newest. The Parcel
 * constructor and writeToParcel move these six fields in one order, and CREATOR delegates to
 * DynamicDataInfoCreator.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the friends' feed: a note (type 1) or a group topic.
 */
public class DynamicDataInfo implements Parcelable {

    /**
     * Says which payload applies; nothing in this class checks that only the matching one of note
     * or topic is set.
     */
    private int type;
    private int isRecom;
    private String createId;
    private Group4Newest circle;
    private NoteInfo note;
    private Topic4Newest topic;

    public DynamicDataInfo() {
    }

    /**
     * Each nested Parcelable is read with its own class loader, in the order writeToParcel wrote
     * it; a payload written as null reads back as null.
     */
    protected DynamicDataInfo(Parcel in) {
        type = in.readInt();
        isRecom = in.readInt();
        createId = in.readString();
        circle = in.readParcelable(Group4Newest.class.getClassLoader());
        note = in.readParcelable(NoteInfo.class.getClassLoader());
        topic = in.readParcelable(Topic4Newest.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRecom() {
        return isRecom;
    }

    public void setIsRecom(int isRecom) {
        this.isRecom = isRecom;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public Group4Newest getCircle() {
        return circle;
    }

    public void setCircle(Group4Newest circle) {
        this.circle = circle;
    }

    public NoteInfo getNote() {
        return note;
    }

    public void setNote(NoteInfo note) {
        this.note = note;
    }

    public Topic4Newest getTopic() {
        return topic;
    }

    public void setTopic(Topic4Newest topic) {
        this.topic = topic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(isRecom);
        dest.writeString(createId);
        dest.writeParcelable(circle, flags);
        dest.writeParcelable(note, flags);
        dest.writeParcelable(topic, flags);
    }

    public static final Parcelable.Creator<DynamicDataInfo> CREATOR = new DynamicDataInfoCreator();
}
