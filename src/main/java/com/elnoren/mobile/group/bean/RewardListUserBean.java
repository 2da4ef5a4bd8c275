/*
 * Holds one tipping user's ids, profile details and fee, and passes them through a Parcel. Eight
 * fields are written and read in one fixed order: uid as an int, five strings, sex as an int, then
 * fee. Adding a field means adding it at the same position in both writeToParcel and the Parcel
 * constructor.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who tipped a topic or note.
 */
public class RewardListUserBean implements Parcelable {

    private int uid;
    private String name;
    private String fid;
    private String photo;
    private String puid;
    private String schoolName;
    private int sex;
    /**
     * Kept as text, so it is parcelled with writeString, and any parsing or formatting of the fee
     * is left to the caller.
     */
    private String fee;

    public RewardListUserBean() {
    }

    /**
     * Mirrors writeToParcel field by field: uid, name, fid, photo, puid, schoolName, sex, fee. A
     * mismatch would shift every later value into the wrong field.
     */
    protected RewardListUserBean(Parcel in) {
        uid = in.readInt();
        name = in.readString();
        fid = in.readString();
        photo = in.readString();
        puid = in.readString();
        schoolName = in.readString();
        sex = in.readInt();
        fee = in.readString();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(fid);
        dest.writeString(photo);
        dest.writeString(puid);
        dest.writeString(schoolName);
        dest.writeInt(sex);
        dest.writeString(fee);
    }

    public static final Parcelable.Creator<RewardListUserBean> CREATOR = new RewardListUserBeanCreator();
}
