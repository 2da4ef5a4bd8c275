/*
 * Holds one folder entry of my group list with its groups, and passes it between Android
 * components as a Parcelable, writing and reading its fields in one fixed order.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Group;
import java.util.List;

/**
 * A folder of groups in my group list; its groups are in list.
 */
public class GroupFolder implements Parcelable {

    private long id;
    private int isFolder;
    private String name;
    private int sort;
    private int unReadMsgCount;
    private List<Group> list;

    public GroupFolder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, isFolder, name, sort,
     * unread count, then list. A change to either method must be mirrored in the other, or every
     * later field is read wrongly.
     */
    protected GroupFolder(Parcel in) {
        id = in.readLong();
        isFolder = in.readInt();
        name = in.readString();
        sort = in.readInt();
        unReadMsgCount = in.readInt();
        list = in.createTypedArrayList(Group.CREATOR);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public List<Group> getList() {
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }

    /**
     * unReadMsgCount is not set here, so it stays 0.
     */
    public GroupFolder(long id, int isFolder, String name, int sort, List<Group> list) {
        this.id = id;
        this.isFolder = isFolder;
        this.name = name;
        this.sort = sort;
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(isFolder);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(unReadMsgCount);
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // null list stays null after the round trip.
        dest.writeTypedList(list);
    }

    /**
     * Android looks up this static field by its name, CREATOR, when it rebuilds a GroupFolder from
     * a parcel.
     */
    public static final Parcelable.Creator<GroupFolder> CREATOR = new GroupFolderCreator();
}
