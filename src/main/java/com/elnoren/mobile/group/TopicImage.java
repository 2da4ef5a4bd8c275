/*
 * Holds a full image URL and a thumbnail URL, together with the thumbnail's width and height as
 * ints. It can be passed as a Parcelable or through Java serialization.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One image of a topic or reply: the full image and its thumbnail with the thumbnail's size.
 */
public class TopicImage implements Parcelable, Serializable {

    /**
     * A fixed version id keeps serialized images readable as long as the set of fields stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String litimg;
    private int litWidth;
    private int litHeight;

    public TopicImage() {
    }

    /**
     * Reads in the order writeToParcel writes: String, String, int, int. Changing one method
     * without the other scrambles the sizes.
     */
    protected TopicImage(Parcel in) {
        imgUrl = in.readString();
        litimg = in.readString();
        litWidth = in.readInt();
        litHeight = in.readInt();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
    }

    /**
     * Android looks up this static field to rebuild images, including the lists that TopicReply
     * reads with createTypedArrayList.
     */
    public static final Parcelable.Creator<TopicImage> CREATOR = new TopicImageCreator();
}
