/*
 * Folder metadata as a Parcelable: two long ids, a name, a sub-item count, uid and unit strings,
 * logo and resource URLs, and three int flags. equals and hashCode use only cfid, folderName and
 * subsCount, so instances that differ only in other fields count as equal in sets and maps.
 * writeToParcel and the Parcel constructor must keep one field order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderInfo implements Parcelable {

    public static final int IS_WEB_FOLDER = 0;

    private long cfid;
    private long pid;
    private String folderName;
    private int subsCount;
    private String uid;
    private String unitId;
    private String logopath;
    private String resurl;
    private int useClientTool;
    private int hasSubItem;
    private int shareType;

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getResurl() {
        return resurl;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public int getHasSubItem() {
        return hasSubItem;
    }

    public void setHasSubItem(int hasSubItem) {
        this.hasSubItem = hasSubItem;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // FolderInfo.
        if (o == null || getClass() != o.getClass()) return false;

        FolderInfo that = (FolderInfo) o;

        if (cfid != that.cfid) return false;
        if (subsCount != that.subsCount) return false;
        // The name comparison is null-safe: two null names match, while a null name and a non-null
        // name do not.
        return !(folderName != null ? !folderName.equals(that.folderName) : that.folderName != null);

    }

    @Override
    public int hashCode() {
        // XOR of the high and low 32 bits folds the long cfid into an int. Example: cfid 5, a null
        // folderName and subsCount 2 give 5, then 31 * 5 + 0 = 155, then 31 * 155 + 2 = 4807.
        int result = (int) (cfid ^ (cfid >>> 32));
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        result = 31 * result + subsCount;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cfid);
        dest.writeLong(this.pid);
        dest.writeString(this.folderName);
        dest.writeInt(this.subsCount);
        dest.writeString(this.uid);
        dest.writeString(this.unitId);
        dest.writeString(this.logopath);
        dest.writeString(this.resurl);
        // hasSubItem is written before useClientTool, the reverse of their declaration order. The
        // Parcel constructor reads them in this same order, so both sides must change together.
        dest.writeInt(this.hasSubItem);
        dest.writeInt(this.useClientTool);
        dest.writeInt(this.shareType);
    }

    public FolderInfo() {
    }

    protected FolderInfo(Parcel in) {
        this.cfid = in.readLong();
        this.pid = in.readLong();
        this.folderName = in.readString();
        this.subsCount = in.readInt();
        this.uid = in.readString();
        this.unitId = in.readString();
        this.logopath = in.readString();
        this.resurl = in.readString();
        this.hasSubItem = in.readInt();
        this.useClientTool = in.readInt();
        this.shareType = in.readInt();
    }

    public static final Creator<FolderInfo> CREATOR = new FolderInfoCreator();
}
