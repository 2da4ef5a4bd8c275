/*
 * Holds one image entry as plain fields with getters and setters, and travels either by Java
 * serialization or as a Parcelable. writeToParcel and the Parcel constructor write and read the
 * eight fields in the same order, with each boolean packed as one byte. CREATOR rebuilds items
 * through ImageItemCreator. selectType stores an ordinal of SELECT_TYPE, not the enum itself.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image of an image picker or editor: a local file (imagePath, thumbnailPath) or, when
 * fromServer, one already uploaded (imgUrl). selectType tells an image from the add, gallery and
 * take-photo cells that editors show among the images.
 */
public class ImageItem implements Serializable, Parcelable {

    /**
     * A fixed serial version keeps serialized items readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The items are stored by ordinal, so reordering or inserting constants changes what stored
     * numbers mean.
     */
    public enum SELECT_TYPE {
        SELECT_TYPE_IMAGE, SELECT_TYPE_ADD, SELECT_TYPE_GALLERY, SELECT_TYPE_TAKE_PHOTO
    }

    private String imageId;
    private String imagePath;
    private String thumbnailPath;
    private String imgUrl;
    private long tokenTime;
    private boolean selected;
    private boolean fromServer;
    /**
     * Defaults to the ordinal of SELECT_TYPE_IMAGE, which is 0, so items made by the no-argument
     * constructor count as images.
     */
    private int selectType = SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal();

    public ImageItem() {
    }

    /**
     * Takes an ordinal. For example, SELECT_TYPE.SELECT_TYPE_ADD.ordinal() gives 1 and
     * SELECT_TYPE_TAKE_PHOTO gives 3.
     */
    public ImageItem(int selectType) {
        this.selectType = selectType;
    }

    protected ImageItem(Parcel in) {
        imageId = in.readString();
        imagePath = in.readString();
        thumbnailPath = in.readString();
        imgUrl = in.readString();
        tokenTime = in.readLong();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
        fromServer = in.readByte() != 0;
        selectType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
        dest.writeString(imgUrl);
        dest.writeLong(tokenTime);
        // Booleans go out as single bytes and must be read back as bytes at the same position.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (fromServer ? 1 : 0));
        dest.writeInt(selectType);
    }

    /**
     * Android finds this public static field by name when it recreates ImageItem instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR = new ImageItemCreator();

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
