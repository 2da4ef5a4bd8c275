/*
 * Holds a forwarded cloud-disk file as an id, a content string and a CloudDiskFile, and carries
 * all three across Parcel boundaries. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.clouddisk.CloudDiskFile;

/**
 * A cloud-disk file being forwarded, with its id and its info JSON.
 */
public class ForwardCloudFile implements Parcelable {

    private String id;
    private String content;
    private CloudDiskFile cloudFile;

    public ForwardCloudFile() {
    }

    protected ForwardCloudFile(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        // readValue needs the CloudDiskFile class loader to rebuild the object that writeValue
        // stored; a null cloudFile comes back as null.
        this.cloudFile = (CloudDiskFile) in.readValue(CloudDiskFile.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CloudDiskFile getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudDiskFile cloudFile) {
        this.cloudFile = cloudFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeValue(this.cloudFile);
    }

    public static final Creator<ForwardCloudFile> CREATOR = new ForwardCloudFileCreator();
}
