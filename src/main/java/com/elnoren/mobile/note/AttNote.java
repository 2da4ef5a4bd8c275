/*
 * Parcelable value object for a note card, written to and read from a Parcel field by field so it
 * can pass between screens. writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types. AttNoteCreator calls that constructor when a parcel is
 * unpacked.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The note card carried by an attachment of type 2: enough to show the note and open it by cid.
 */
public class AttNote implements Parcelable {

    private String cid;
    private String title;
    private String contentTxt;
    private long createTime;
    private String creatorId;
    private String creatorName;
    private String creatorAvatar;
    private String shareUrl;
    /**
     * Image strings for the card; a null list survives the parcel round trip as null.
     */
    private ArrayList<String> images;

    public AttNote() {
    }

    /**
     * Protected rather than private, so AttNoteCreator in the same package can call it.
     */
    protected AttNote(Parcel in) {
        cid = in.readString();
        title = in.readString();
        contentTxt = in.readString();
        // This readLong must stay in step with the writeLong in writeToParcel; reordering either
        // side would shift every later field.
        createTime = in.readLong();
        creatorId = in.readString();
        creatorName = in.readString();
        creatorAvatar = in.readString();
        shareUrl = in.readString();
        // createStringArrayList pairs with writeStringList and returns a new ArrayList, or null
        // when null was written.
        images = in.createStringArrayList();
    }

    /**
     * Android looks up a public static field with exactly this name when it unparcels an AttNote.
     */
    public static final Creator<AttNote> CREATOR = new AttNoteCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(contentTxt);
        dest.writeLong(createTime);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorAvatar);
        dest.writeString(shareUrl);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
