/*
 * Carries a channel category (id, name and resource type) between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the same three fields in the
 * same order, and RssCataInfoCreator rebuilds instances through the protected constructor.
 */
package com.elnoren.mobile.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel category of the newspaper and RSS reader.
 */
public class RssCataInfo implements Parcelable {

    private String cataId;
    private String cataName;
    private int resourceType;

    public RssCataInfo() {
    }

    /**
     * Reads cataId, cataName and then resourceType, which is the order writeToParcel writes them.
     * A new field must go at the same position on both sides.
     */
    protected RssCataInfo(Parcel in) {
        cataId = in.readString();
        cataName = in.readString();
        resourceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataId);
        dest.writeString(cataName);
        dest.writeInt(resourceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup needs this public static field named CREATOR, and the field passes the
     * work to RssCataInfoCreator.
     */
    public static final Creator<RssCataInfo> CREATOR = new RssCataInfoCreator();

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
