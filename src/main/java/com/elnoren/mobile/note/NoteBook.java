/*
 * Data object for a note folder, used as a local row, as server JSON and as a Parcelable extra.
 * The Parcel constructor and writeToParcel must keep one field order. equals compares only the
 * fields a user can edit, so NoteBookDao.updateNoteBookIfChanged can skip writes that change
 * nothing. hashCode uses cid alone to stay consistent with equals. compareTo orders folders with
 * the same NoteSortComparator that Note uses.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A note folder: one row of the local note_book table and the notebook JSON of the server. pcid
 * is the parent folder's cid (empty at the root). openedState is the visibility (0 private, 1
 * public, 2 shared with chosen friends, 3 the "共享" notebook); editStatus as for Note.
 */
public class NoteBook implements Parcelable, Comparable<NoteBook> {

    private String cid;
    private String name;
    private String introduce;
    private String pcid;
    private String friendsGroupId;
    private int version;
    private int editStatus;
    private int openedState;
    private int top;
    private double sort;
    private long createTime;
    private long updateTime;
    private int numCount;
    /**
     * transient keeps this field out of Gson's JSON and out of Java serialization, yet
     * writeToParcel still carries it, so it survives passing between screens.
     */
    private transient boolean showIcon;

    public NoteBook() {
    }

    /**
     * Field order mirrors writeToParcel exactly; changing one side alone shifts every later read.
     */
    protected NoteBook(Parcel in) {
        cid = in.readString();
        name = in.readString();
        introduce = in.readString();
        pcid = in.readString();
        friendsGroupId = in.readString();
        version = in.readInt();
        editStatus = in.readInt();
        openedState = in.readInt();
        top = in.readInt();
        sort = in.readDouble();
        createTime = in.readLong();
        updateTime = in.readLong();
        numCount = in.readInt();
        // The flag travels as one byte: 1 is written for true, and any nonzero byte reads back as
        // true.
        showIcon = in.readByte() != 0;
    }

    /**
     * CREATOR is the public static field Android looks up to unparcel a NoteBook.
     */
    public static final Creator<NoteBook> CREATOR = new NoteBookCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeString(introduce);
        dest.writeString(pcid);
        dest.writeString(friendsGroupId);
        dest.writeInt(version);
        dest.writeInt(editStatus);
        dest.writeInt(openedState);
        dest.writeInt(top);
        dest.writeDouble(sort);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(numCount);
        dest.writeByte((byte) (showIcon ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(NoteBook another) {
        // Delegates to NoteSortComparator, built anew on each call.
        return new NoteSortComparator().compare(this, another);
    }

    /**
     * Equal when every field that the note_book row stores for the user's edits is the same, so
     * NoteBookDao.updateNoteBookIfChanged writes only real changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteBook)) {
            return false;
        }
        NoteBook other = (NoteBook) o;
        // name and introduce must match exactly, with null differing from empty. pcid and
        // friendsGroupId treat null and empty as one, so a root folder equals itself whichever
        // form came back. version, editStatus, the times, numCount and showIcon are ignored.
        return TextUtils.equals(cid, other.cid)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(introduce, other.introduce)
                && TextUtils.equals(emptyIfNull(pcid), emptyIfNull(other.pcid))
                && TextUtils.equals(emptyIfNull(friendsGroupId), emptyIfNull(other.friendsGroupId))
                && openedState == other.openedState
                && top == other.top
                && Double.compare(sort, other.sort) == 0;
    }

    @Override
    public int hashCode() {
        // Equal folders always share a cid, so hashing cid alone is consistent with equals; a null
        // cid hashes to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    /**
     * Lets equals treat a missing parent or group id like an empty one.
     */
    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public String getFriendsGroupId() {
        return friendsGroupId;
    }

    public void setFriendsGroupId(String friendsGroupId) {
        this.friendsGroupId = friendsGroupId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
