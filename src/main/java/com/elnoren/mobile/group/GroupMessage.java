/*
 * Holds one entry of a group's join-request inbox as plain fields with getters and setters, and
 * copies itself between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the twelve fields in the same fixed order. CREATOR hands the reading to
 * GroupMessageCreator, which calls that constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A join request or notice of a group as the join-request inbox lists it.
 */
public class GroupMessage implements Parcelable {

    private int id;
    private int circleId;
    private String circleName;
    private int personId;
    private String personName;
    private int checkPersonId;
    private String checkPersonName;
    private int type;
    private int isCheck;
    private String content;
    /**
     * Kept as a long and parcelled with writeLong, so values beyond the int range survive a round
     * trip.
     */
    private long createTime;
    private String photo;

    /**
     * Lets an instance be made first and filled through the setters, with every field at its
     * default until then.
     */
    public GroupMessage() {
    }

    /**
     * Must read each field in exactly the order writeToParcel writes it. A Parcel holds no field
     * names, so reordering one side alone shifts every later value into the wrong field, or into
     * the wrong type.
     */
    protected GroupMessage(Parcel in) {
        id = in.readInt();
        circleId = in.readInt();
        circleName = in.readString();
        personId = in.readInt();
        personName = in.readString();
        checkPersonId = in.readInt();
        checkPersonName = in.readString();
        type = in.readInt();
        isCheck = in.readInt();
        content = in.readString();
        createTime = in.readLong();
        photo = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getCheckPersonId() {
        return checkPersonId;
    }

    public void setCheckPersonId(int checkPersonId) {
        this.checkPersonId = checkPersonId;
    }

    public String getCheckPersonName() {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName) {
        this.checkPersonName = checkPersonName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Any new field has to be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(circleId);
        dest.writeString(circleName);
        dest.writeInt(personId);
        dest.writeString(personName);
        dest.writeInt(checkPersonId);
        dest.writeString(checkPersonName);
        dest.writeInt(type);
        dest.writeInt(isCheck);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeString(photo);
    }

    /**
     * Android finds this public static field by name when it recreates GroupMessage instances from
     * a Parcel.
     */
    public static final Parcelable.Creator<GroupMessage> CREATOR = new GroupMessageCreator();
}
