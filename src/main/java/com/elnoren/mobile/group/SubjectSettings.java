/*
 * Holds two int settings and an optional SourceConfig, and carries them through a Parcel. The ints
 * go first and the nested SourceConfig last. writeParcelable writes it with its class name, and
 * readParcelable rebuilds it with that class's loader.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a special subject's attachment opens.
 */
public class SubjectSettings implements Parcelable {

    private int level;
    private int useClientTool;
    private SourceConfig sourceConfig;

    public SubjectSettings() {
    }

    protected SubjectSettings(Parcel in) {
        level = in.readInt();
        useClientTool = in.readInt();
        // The class loader lets readParcelable find SourceConfig's CREATOR from the name written
        // in the parcel. A null sourceConfig is read back as null.
        sourceConfig = in.readParcelable(SourceConfig.class.getClassLoader());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(useClientTool);
        // The flags are passed on to SourceConfig's own writeToParcel.
        dest.writeParcelable(sourceConfig, flags);
    }

    public static final Parcelable.Creator<SubjectSettings> CREATOR = new SubjectSettingsCreator();
}
