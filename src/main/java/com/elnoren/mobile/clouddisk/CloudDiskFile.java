/*
 * A Parcelable bean for one entry in a cloud-disk listing, either a file or a folder. It holds the
 * entry's name, its size as a string, a type flag, the suffix, the download path, the icon, the
 * modification time and a file count, and it travels in Intent or Bundle extras. The Parcel
 * constructor and writeToParcel must list the eight fields in the same order.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云盘里的一个文件或文件夹（文件夹 isfile 为 false，fileNum 为其中的文件数）。
 */
public class CloudDiskFile implements Parcelable {
    private String name;
    private String size;
    private boolean isfile;
    private String suffix;
    private String downPath;
    private String icon;
    private String modtime;
    /**
     * The count for a folder, as a plain int. It is 0 unless it has been set.
     */
    private int fileNum;

    /**
     * Android finds this field by reflection to rebuild the object from a Parcel.
     */
    public static final Creator<CloudDiskFile> CREATOR = new CloudDiskFileCreator();

    public CloudDiskFile() {
    }

    /**
     * Package-private so that only the creator in this package builds objects from a Parcel. The
     * read order mirrors writeToParcel exactly.
     */
    CloudDiskFile(Parcel in) {
        name = in.readString();
        size = in.readString();
        // Any int other than 1 is read as false.
        isfile = in.readInt() == 1;
        suffix = in.readString();
        downPath = in.readString();
        icon = in.readString();
        modtime = in.readString();
        // fileNum is written last as an int, so it is read last here. A field added before it must
        // be added on both sides.
        fileNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(size);
        dest.writeInt(isfile ? 1 : 0);
        dest.writeString(suffix);
        dest.writeString(downPath);
        dest.writeString(icon);
        dest.writeString(modtime);
        dest.writeInt(fileNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModtime() {
        return modtime;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }
}
