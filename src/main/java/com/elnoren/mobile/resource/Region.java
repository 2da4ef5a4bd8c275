/*
 * Carries one shared region's id, name, page URL, logo, creator name and toolbar type between
 * Android components as a Parcelable, rebuilt by RegionCreator through the Parcel constructor.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared region (cataid 100000018): a web page of a unit's site with its logo and creator.
 */
public class Region implements Parcelable {

    private String id;
    private String name;
    private String appUrl;
    private String appLogo;
    private String creatorName;
    /**
     * An int, so a Region built with the no-argument constructor and never set has toolbar type 0,
     * and it survives a Parcel trip as that 0.
     */
    private int toolbarType;

    public Region() {
    }

    /**
     * Reads five strings then one int in exactly the order writeToParcel writes them; the Parcel
     * keeps no field names, so reordering either side puts, say, the logo URL into appUrl without
     * any error.
     */
    protected Region(Parcel in) {
        id = in.readString();
        name = in.readString();
        appUrl = in.readString();
        appLogo = in.readString();
        creatorName = in.readString();
        toolbarType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(appUrl);
        dest.writeString(appLogo);
        dest.writeString(creatorName);
        dest.writeInt(toolbarType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new RegionCreator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }
}
