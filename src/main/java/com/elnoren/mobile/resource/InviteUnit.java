/*
 * A unit entry passed as a Parcelable. It holds a display name, a code, a web URL, two int flags
 * and a placeholder marker. Six values are written in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteUnit implements Parcelable {

    private String displayname;
    private String dwcode;
    private String weburl;
    private int isActive;
    private int canDel;
    /**
     * Carried through the parcel as an int, since it is written with writeInt.
     */
    private boolean placeholder;

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setDwcode(String dwcode) {
        this.dwcode = dwcode;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getDwcode() {
        return dwcode;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setCanDel(int canDel) {
        this.canDel = canDel;
    }

    public int getCanDel() {
        return canDel;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayname);
        dest.writeString(this.dwcode);
        dest.writeString(this.weburl);
        dest.writeInt(this.isActive);
        dest.writeInt(this.canDel);
        // The boolean is stored as 1 for true and 0 for false.
        dest.writeInt(this.placeholder ? 1 : 0);
    }

    public InviteUnit() {
    }

    protected InviteUnit(Parcel in) {
        this.displayname = in.readString();
        this.dwcode = in.readString();
        this.weburl = in.readString();
        this.isActive = in.readInt();
        this.canDel = in.readInt();
        // Any nonzero value reads back as true, so the 1 and 0 written above restore the original
        // value.
        this.placeholder = in.readInt() != 0;
    }

    public static final Creator<InviteUnit> CREATOR = new InviteUnitCreator();
}
