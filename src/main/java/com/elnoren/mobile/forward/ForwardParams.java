/*
 * Bundles everything a forward needs: two int codes, the source data and the attachment list. It
 * travels by Parcel between screens; the forward editors read it back from the "forwardParams"
 * extra. The Parcel constructor reads sourceType, forwardMode, sourceData and attachmentList in
 * the exact order writeToParcel writes them, so both must change together.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Attachment;
import java.util.ArrayList;
import java.util.List;

/**
 * What ForwardActivity hands on: the source type, the forward mode (1 = forward the given attachments as they are), the source data and the attachments built from it.
 */
public class ForwardParams implements Parcelable {

    private int sourceType;
    /**
     * 1 means the given attachments are forwarded as they are; other values are not interpreted in
     * this class.
     */
    private int forwardMode;
    private SourceData sourceData;
    private List<Attachment> attachmentList;

    public ForwardParams() {
    }

    protected ForwardParams(Parcel in) {
        this.sourceType = in.readInt();
        this.forwardMode = in.readInt();
        // sourceData is stored with writeValue, so it needs SourceData's class loader to be read
        // back.
        this.sourceData = (SourceData) in.readValue(SourceData.class.getClassLoader());
        // Reads the typed list that writeTypedList stored; a null list written there comes back as
        // null, not as an empty list.
        this.attachmentList = in.createTypedArrayList(Attachment.CREATOR);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getForwardMode() {
        return forwardMode;
    }

    public void setForwardMode(int forwardMode) {
        this.forwardMode = forwardMode;
    }

    public SourceData getSourceData() {
        return sourceData;
    }

    public void setSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sourceType);
        dest.writeInt(this.forwardMode);
        dest.writeValue(this.sourceData);
        // Each Attachment is written through its own writeToParcel, which pairs with
        // Attachment.CREATOR on the read side.
        dest.writeTypedList(this.attachmentList);
    }

    public static final Creator<ForwardParams> CREATOR = new ForwardParamsCreator();
}
