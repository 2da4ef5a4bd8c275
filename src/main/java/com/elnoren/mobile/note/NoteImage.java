/*
 * Describes one image of a note: its code, full and small image URLs with their sizes, a local
 * file path and a display position. It moves between screens through a parcel or Java
 * serialization. getString gives the marker that stands in the note text, and equals and hashCode
 * compare images by code only.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An image of a note: one row of note_imgs and an element of the server's "imgs". The note content
 * holds it as the marker that getString gives, keyed by code; position is its index among the
 * note's images while a screen shows them.
 */
public class NoteImage implements Parcelable, Serializable {

    /**
     * Delimiters placed around the code in the marker that getString builds.
     */
    public static final String MARK_START = "[img]";
    public static final String MARK_END = "[/img]";

    private String code;
    private String imgUrl;
    private String litimg;
    private int width;
    private int height;
    private int litWidth;
    private int litHeight;
    private String localPath;
    private int position;

    public NoteImage() {
    }

    /**
     * Reads three strings, four ints, a string and an int, in exactly the order writeToParcel
     * writes them; a change on one side must be made on the other.
     */
    protected NoteImage(Parcel in) {
        code = in.readString();
        imgUrl = in.readString();
        litimg = in.readString();
        width = in.readInt();
        height = in.readInt();
        litWidth = in.readInt();
        litHeight = in.readInt();
        localPath = in.readString();
        position = in.readInt();
    }

    public static final Creator<NoteImage> CREATOR = new NoteImageCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
        dest.writeString(localPath);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The marker standing for this image in the note content.
     */
    public String getString() {
        // With code "a1" this gives "[img]a1[/img]"; a null code gives "[img]null[/img]" through
        // string concatenation.
        return MARK_START + code + MARK_END;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteImage)) {
            return false;
        }
        NoteImage other = (NoteImage) o;
        // An image with a null code equals only itself, not even another image with a null code;
        // two images with the same code are equal whatever their URLs, sizes or paths.
        return code != null && TextUtils.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        // Matches equals: images equal by code share the code's hash, and a null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLitWidth() {
        return litWidth;
    }

    public void setLitWidth(int litWidth) {
        this.litWidth = litWidth;
    }

    public int getLitHeight() {
        return litHeight;
    }

    public void setLitHeight(int litHeight) {
        this.litHeight = litHeight;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
