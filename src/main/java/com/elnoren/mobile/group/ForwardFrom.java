/*
 * Parcelable record of forwarded content: a type, a source_type and the list of Attachment items
 * it carries. They are written to and read from a Parcel in that order, and CREATOR delegates to
 * ForwardFromCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * Where forwarded content came from and what it carries.
 */
public class ForwardFrom implements Parcelable {

    private int type;
    private int source_type;
    private ArrayList<Attachment> attachment;

    public ForwardFrom() {
    }

    protected ForwardFrom(Parcel in) {
        type = in.readInt();
        source_type = in.readInt();
        // Pairs with writeTypedList in writeToParcel; each element is rebuilt through
        // Attachment.CREATOR, and a null list reads back as null.
        attachment = in.createTypedArrayList(Attachment.CREATOR);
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

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(source_type);
        dest.writeTypedList(attachment);
    }

    public static final Parcelable.Creator<ForwardFrom> CREATOR = new ForwardFromCreator();
}
