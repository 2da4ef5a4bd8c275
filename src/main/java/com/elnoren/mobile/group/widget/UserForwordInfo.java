/*
 * Holds a forwarded user card (uid, puid, name, picture, school, department and sex) and carries
 * it between components as a Parcelable. castUserInfo copies the same seven fields out of a
 * UserProfile. writeToParcel and the Parcel constructor must keep one field order, and CREATOR
 * relies on that order to rebuild an instance.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.UserProfile;

/**
 * A user's card as it is forwarded (a user attachment).
 */
public class UserForwordInfo implements Parcelable {

    private String uid;
    private String puid;
    private String name;
    private String pic;
    private String schoolname;
    private String dept;
    private int sex;

    public UserForwordInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change on one side needs
     * the same change on the other, or values land in the wrong fields.
     */
    protected UserForwordInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        schoolname = in.readString();
        dept = in.readString();
        sex = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /** The card of a profile, with what a card shows of it. */
    public static UserForwordInfo castUserInfo(UserProfile profile) {
        UserForwordInfo info = new UserForwordInfo();
        // A null profile yields a card with null strings and sex 0, not null.
        if (profile != null) {
            info.setUid(profile.getUid());
            info.setPuid(profile.getPuid());
            info.setName(profile.getName());
            info.setPic(profile.getPic());
            info.setSchoolname(profile.getSchoolname());
            info.setDept(profile.getDept());
            info.setSex(profile.getSex());
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings first, then sex as an int; this order is the parcel format the constructor reads
        // back.
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(schoolname);
        dest.writeString(dept);
        dest.writeInt(sex);
    }

    /**
     * Android finds this public static CREATOR by name when unparceling; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UserForwordInfo> CREATOR = new UserForwordInfoCreator();
}
