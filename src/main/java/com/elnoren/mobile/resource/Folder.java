/*
 * A folder node that can be passed as a Parcelable. It pairs a Resource with its FolderInfo, holds
 * child Folders and carries message and resource counts. Writing and reading use one shared field
 * order, and child folders are written recursively through the same CREATOR.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Folder implements Parcelable {

    private Resource resource;
    private FolderInfo folderInfo;
    /**
     * Child folders. This may be null, and a null list is kept as null when parcelled.
     */
    private List<Folder> subList;

    private int messageCount;
    private int resourceCount;

    public Folder() {
    }

    protected Folder(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Changing one side
        // without the other misreads every later field.
        resource = in.readParcelable(Resource.class.getClassLoader());
        folderInfo = in.readParcelable(FolderInfo.class.getClassLoader());
        // Each child is rebuilt with Folder.CREATOR, so nesting of any depth round-trips. A null
        // list is written as length -1 and read back as null.
        subList = in.createTypedArrayList(Folder.CREATOR);
        messageCount = in.readInt();
        resourceCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.resource, flags);
        dest.writeParcelable(this.folderInfo, flags);
        dest.writeTypedList(subList);
        dest.writeInt(messageCount);
        dest.writeInt(resourceCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new FolderCreator();

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    public List<Folder> getSubList() {
        return subList;
    }

    public void setSubList(List<Folder> subList) {
        this.subList = subList;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }
}
