/*
 * Describes one forward target as its label, two drawable names and an availability flag, and
 * carries it through Parcels between the forward screen and the sort screen. The Parcel
 * constructor reads the four fields in the order writeToParcel writes them. The three-argument
 * constructor leaves available false, so a target stays disabled until setAvailable(true) is
 * called.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One target of the forward screen: its label (the option, e.g. 笔记), the drawable names of its enabled and disabled icons, and whether the current content can go there.
 */
public class ForwardOption implements Parcelable {

    /**
     * Drawable resource name, not an id; it is looked up by name when the cell is drawn.
     */
    private String icon;
    private String disabledIcon;
    private String option;
    private boolean available;

    public ForwardOption() {
    }

    /**
     * available is not set here and keeps its default of false.
     */
    public ForwardOption(String icon, String disabledIcon, String option) {
        this.icon = icon;
        this.disabledIcon = disabledIcon;
        this.option = option;
    }

    protected ForwardOption(Parcel in) {
        this.icon = in.readString();
        this.disabledIcon = in.readString();
        this.option = in.readString();
        // A boolean goes through the Parcel as one byte: any non-zero value reads back as true,
        // matching the 1 or 0 written below.
        this.available = in.readByte() != 0;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisabledIcon() {
        return disabledIcon;
    }

    public void setDisabledIcon(String disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.disabledIcon);
        dest.writeString(this.option);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ForwardOption> CREATOR = new ForwardOptionCreator();
}
