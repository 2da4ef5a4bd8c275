/*
 * Holds one cloud-disk entry and carries it across Parcels. ResourceUtils.parseContent builds it
 * with Gson from a resource's content JSON. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud-disk file or folder kept as a resource (cataid 100000019).
 */
public class YunPan implements Parcelable {

    /**
     * Gson fills these fields by name from the content JSON, so renaming a field changes which key
     * it reads.
     */
    private String id;
    private String name;
    private String icon;
    private String downPath;
    /**
     * size and modtime are kept as the text given, not as numbers.
     */
    private String size;
    private String suffix;
    private String modtime;
    private String author;
    private String authorUID;
    private int fileNum;
    private boolean isfile;

    public YunPan() {
    }

    /**
     * Reads the nine strings, then fileNum, then isfile, in the order writeToParcel writes them. A
     * field added to one side must be added at the same place on the other.
     */
    protected YunPan(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        downPath = in.readString();
        size = in.readString();
        suffix = in.readString();
        modtime = in.readString();
        author = in.readString();
        authorUID = in.readString();
        fileNum = in.readInt();
        // Any nonzero int reads back as true, while writeToParcel writes only 1 or 0.
        isfile = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(downPath);
        dest.writeString(size);
        dest.writeString(suffix);
        dest.writeString(modtime);
        dest.writeString(author);
        dest.writeString(authorUID);
        dest.writeInt(fileNum);
        // The boolean travels as an int: 1 for true, 0 for false.
        dest.writeInt(isfile ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<YunPan> CREATOR = new YunPanCreator();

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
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

    public String getAuthorUID() {
        return authorUID;
    }

    public void setAuthorUID(String authorUID) {
        this.authorUID = authorUID;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    /**
     * Gson reads and writes the field directly, not through this getter.
     */
    public boolean isfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }
}
