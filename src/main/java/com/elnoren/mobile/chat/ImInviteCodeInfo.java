/*
 * Holds the strings sysid, chatgroupId, shortLink, inviteCode and code2Url, plus the expireTime
 * and expire numbers, and moves them between Android components as a Parcelable. writeToParcel and
 * the protected Parcel constructor handle the seven fields in one fixed order: five strings, the
 * long, then the int. Any field added must go into both methods at the same position.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ImInviteCodeInfo implements Parcelable {
    private String sysid;
    private String chatgroupId;
    private String shortLink;
    private String inviteCode;
    private String code2Url;
    private long expireTime;
    private int expire;

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getChatgroupId() {
        return chatgroupId;
    }

    public void setChatgroupId(String chatgroupId) {
        this.chatgroupId = chatgroupId;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getCode2Url() {
        return code2Url;
    }

    public void setCode2Url(String code2Url) {
        this.code2Url = code2Url;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    /**
     * Parcel rebuilds instances through this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<ImInviteCodeInfo> CREATOR = new ImInviteCodeInfoCreator();

    /**
     * Leaves all five strings null and both numbers 0 until the setters fill them.
     */
    public ImInviteCodeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: five strings, then the long expireTime, then the int expire. Reading one
        // of the numbers with the wrong width would shift every value after it.
        dest.writeString(this.sysid);
        dest.writeString(this.chatgroupId);
        dest.writeString(this.shortLink);
        dest.writeString(this.inviteCode);
        dest.writeString(this.code2Url);
        dest.writeLong(this.expireTime);
        dest.writeInt(this.expire);
    }

    /**
     * Mirrors writeToParcel step by step; null strings that were written come back as null.
     */
    protected ImInviteCodeInfo(Parcel in) {
        this.sysid = in.readString();
        this.chatgroupId = in.readString();
        this.shortLink = in.readString();
        this.inviteCode = in.readString();
        this.code2Url = in.readString();
        this.expireTime = in.readLong();
        this.expire = in.readInt();
    }
}
