/*
 * Holds one target entry of one of five kinds, with owner user id, target id, targetType, raw JSON
 * and update time. It also has one slot each for a Group, a department, a Clazz and a person. It
 * is Parcelable: writeToParcel and the Parcel constructor move the same nine fields in the same
 * order, and NotifyHistoryCreator rebuilds instances from a parcel.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

public class NotifyHistory implements Parcelable {

    /**
     * Values stored in targetType, numbered 1 through 5.
     */
    public static final int TARGET_TYPE_GROUP = 1;
    public static final int TARGET_TYPE_DEPT = 2;
    public static final int TARGET_TYPE_PERSON = 3;
    public static final int TARGET_TYPE_COURSE = 4;
    public static final int TARGET_TYPE_CHAT_GROUP = 5;

    private String userId, id;
    private int targetType;// 类型
    /**
     * Raw JSON kept alongside the typed fields. This class does not derive those fields from it.
     */
    private String json;
    private long updateTime;

    private Group group;
    private ContactsDepartmentInfo contactsDepartmentInfo;
    private Clazz clazz;
    private ContactPersonInfo contactPersonInfo;

    public NotifyHistory() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ContactsDepartmentInfo getContactsDepartmentInfo() {
        return contactsDepartmentInfo;
    }

    public void setContactsDepartmentInfo(ContactsDepartmentInfo contactsDepartmentInfo) {
        this.contactsDepartmentInfo = contactsDepartmentInfo;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public ContactPersonInfo getContactPersonInfo() {
        return contactPersonInfo;
    }

    public void setContactPersonInfo(ContactPersonInfo contactPersonInfo) {
        this.contactPersonInfo = contactPersonInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.id);
        dest.writeInt(this.targetType);
        dest.writeString(this.json);
        dest.writeLong(this.updateTime);
        // writeParcelable writes each object's class name before its data, or a null marker
        // instead, so any of these four may be null.
        dest.writeParcelable(this.group, 0);
        dest.writeParcelable(this.contactsDepartmentInfo, 0);
        dest.writeParcelable(this.clazz, 0);
        dest.writeParcelable(this.contactPersonInfo, 0);
    }

    protected NotifyHistory(Parcel in) {
        this.userId = in.readString();
        this.id = in.readString();
        this.targetType = in.readInt();
        this.json = in.readString();
        this.updateTime = in.readLong();
        // Each read uses the class loader of its declared type so the stored class name can be
        // resolved. The read order must match writeToParcel.
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.contactsDepartmentInfo = in.readParcelable(ContactsDepartmentInfo.class.getClassLoader());
        this.clazz = in.readParcelable(Clazz.class.getClassLoader());
        this.contactPersonInfo = in.readParcelable(ContactPersonInfo.class.getClassLoader());
    }

    /**
     * Rebuilds NotifyHistory instances from a Parcel for Android's Parcelable machinery.
     */
    public static final Creator<NotifyHistory> CREATOR = new NotifyHistoryCreator();
}
