/*
 * Holds one member's fields and passes them between Android components as a Parcelable, with plain
 * accessors that do no checking. writeToParcel and the Parcel constructor move uid, nick, name,
 * pic, manager, schoolname, memberType, puid and joinTime in the same order. topicCount is in
 * neither, so it is null on any member rebuilt from a parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {
    private String uid;
    private String nick;
    private String name;
    private String pic;
    private int manager;
    private String schoolname;
    private int memberType;

    private String puid;
    private long joinTime;

    //话题数量
    private String topicCount;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
    }

    public GroupMember() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor, so a new field must be written and
     * read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeInt(this.manager);
        dest.writeString(this.schoolname);
        dest.writeInt(this.memberType);
        dest.writeString(this.puid);
        dest.writeLong(this.joinTime);
    }

    protected GroupMember(Parcel in) {
        this.uid = in.readString();
        this.nick = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.manager = in.readInt();
        this.schoolname = in.readString();
        this.memberType = in.readInt();
        this.puid = in.readString();
        this.joinTime = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild members from a parcel.
     */
    public static final Parcelable.Creator<GroupMember> CREATOR = new GroupMemberCreator();
}
