/*
 * A Parcelable bean for a cloud-disk file sent as an attachment. It holds the file's display
 * fields, plus an author, a uid, a file id, a JSON string and a parent path, so it can travel
 * between components in an Intent or Bundle. The private constructor and writeToParcel handle the
 * same thirteen fields in the same order, and CREATOR rebuilds the object from that order.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件形式的云盘文件（类型 18）：文件信息，加上分享者（author、uid）和资源 id、原始内容。
 */
public class AttCloudDiskFile implements Parcelable {
    private String name;
    private String size;
    /**
     * Kept as a separate string alongside size. Both fields are stored exactly as given, without
     * parsing.
     */
    private String fileSize;
    /**
     * Folders have this set to false.
     */
    private boolean isfile;
    private String suffix;
    private String downPath;
    private String icon;
    private String modtime;
    private String author;
    private String uid;
    private String fileId;
    /**
     * Stored as an opaque string and only passed through the parcel.
     */
    private String infoJsonStr;
    private String patentPath;

    public AttCloudDiskFile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Inserting or reordering a
     * field on one side only shifts every later value into the wrong field.
     */
    protected AttCloudDiskFile(Parcel in) {
        name = in.readString();
        size = in.readString();
        fileSize = in.readString();
        // The boolean travels as an int: 1 means true and any other value means false.
        isfile = in.readInt() == 1;
        suffix = in.readString();
        downPath = in.readString();
        icon = in.readString();
        modtime = in.readString();
        author = in.readString();
        uid = in.readString();
        fileId = in.readString();
        infoJsonStr = in.readString();
        patentPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(fileSize);
        // Written as 1 or 0 to match the int check in the Parcel constructor.
        dest.writeInt(isfile ? 1 : 0);
        dest.writeString(suffix);
        dest.writeString(downPath);
        dest.writeString(icon);
        dest.writeString(modtime);
        dest.writeString(author);
        dest.writeString(uid);
        dest.writeString(fileId);
        dest.writeString(infoJsonStr);
        // The last field written; the Parcel constructor reads it last too.
        dest.writeString(patentPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when it unparcels the class, so it must stay
     * public, static and final.
     */
    public static final Creator<AttCloudDiskFile> CREATOR = new AttCloudDiskFileCreator();

    static class AttCloudDiskFileCreator implements Creator<AttCloudDiskFile> {
        @Override
        public AttCloudDiskFile createFromParcel(Parcel in) {
            return new AttCloudDiskFile(in);
        }

        @Override
        public AttCloudDiskFile[] newArray(int size) {
            // Used when an array of these objects is unparcelled. It returns null slots for the
            // framework to fill.
            return new AttCloudDiskFile[size];
        }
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getInfoJsonStr() {
        return infoJsonStr;
    }

    public void setInfoJsonStr(String infoJsonStr) {
        this.infoJsonStr = infoJsonStr;
    }

    /**
     * Only a setter is present for this field. Its value still travels through the parcel.
     */
    public void setPatentPath(String patentPath) {
        this.patentPath = patentPath;
    }
}
