/*
 * Carries a group topic resource between Android components as a Parcelable: its id, title, the
 * circle it belongs to, bbsid, creator and share URL, all as strings. ResTopicCreator rebuilds it
 * through the Parcel constructor, which must read what writeToParcel wrote.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group topic kept as a resource (cataid 100000020).
 */
public class ResTopic implements Parcelable {

    private String id;
    private String title;
    private String circleId;
    private String circleName;
    private String bbsid;
    private String createrId;
    private String createrName;
    private String shareUrl;

    public ResTopic() {
    }

    /**
     * Eight strings in a fixed sequence, id, title, circleId, circleName, bbsid, createrId,
     * createrName, shareUrl; a field left null still takes its slot, so a topic with no circle
     * comes back with circleId and circleName null and the rest in place.
     */
    protected ResTopic(Parcel in) {
        id = in.readString();
        title = in.readString();
        circleId = in.readString();
        circleName = in.readString();
        bbsid = in.readString();
        createrId = in.readString();
        createrName = in.readString();
        shareUrl = in.readString();
    }

    /**
     * Any new field has to be written at the same position it is read in the constructor;
     * appending it after shareUrl on both sides leaves the earlier eight untouched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(circleId);
        dest.writeString(circleName);
        dest.writeString(bbsid);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResTopic> CREATOR = new ResTopicCreator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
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
