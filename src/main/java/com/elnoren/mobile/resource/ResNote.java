/*
 * Carries a note resource's cid, title, creator id and name and share URL between Android
 * components as a Parcelable, rebuilt by ResNoteCreator through its Parcel constructor.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note kept as a resource (cataid 100000021).
 */
public class ResNote implements Parcelable {

    private String cid;
    private String title;
    private String createrId;
    private String createrName;
    private String shareUrl;

    public ResNote() {
    }

    /**
     * Reads the five strings back as cid, title, createrId, createrName, shareUrl, the order
     * writeToParcel uses; because every field is a string, a mismatch would go unnoticed and
     * values would land in the wrong fields.
     */
    protected ResNote(Parcel in) {
        cid = in.readString();
        title = in.readString();
        createrId = in.readString();
        createrName = in.readString();
        shareUrl = in.readString();
    }

    /**
     * flags is ignored: the note holds only strings, so writing is the same for every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResNote> CREATOR = new ResNoteCreator();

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

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
