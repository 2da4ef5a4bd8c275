/*
 * Holds a user's profile data as a mutable bean that Java serialization writes whole. It has
 * getters and setters only, with no checks or conversions.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's profile as the profile screens show it.
 */
public class UserProfile implements Serializable {

    /**
     * The serial version is fixed, so adding or removing fields keeps old streams readable: added
     * fields get their defaults and removed ones are skipped. Changing a field's type to an
     * incompatible one still makes reading an older stream fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * uid and puid are separate fields, and nothing here ties one to the other.
     */
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String pic;
    private int sex;
    /**
     * The phone and email stay in the object whatever hiddenPhone and hiddenEmail hold. This class
     * does no hiding itself, so anything that serializes or shows the object carries both.
     */
    private String phone;
    private String email;
    /**
     * These flags are ints rather than booleans. The class gives no meaning to their values, and
     * each is 0 until set.
     */
    private int hiddenPhone;
    private int hiddenEmail;
    private String dept;
    private String fid;
    private String schoolname;
    /**
     * rights is a plain int that the class neither checks nor decodes.
     */
    private int rights;
    private String inviteCode;
    /**
     * expireTime is a long that is 0 until set. The class does not convert it or compare it with
     * the current time.
     */
    private long expireTime;
    /**
     * Like the hidden flags, isShield, showQrcode, sign_ban and sign_rname are unchecked ints that
     * default to 0.
     */
    private int isShield;
    private int mySpecialCount;
    private int showQrcode;
    private int sign_ban;
    private int sign_rname;

    /**
     * Leaves every field at its default: null for Strings and 0 for numbers.
     */
    public UserProfile() {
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHiddenPhone() {
        return hiddenPhone;
    }

    public void setHiddenPhone(int hiddenPhone) {
        this.hiddenPhone = hiddenPhone;
    }

    public int getHiddenEmail() {
        return hiddenEmail;
    }

    public void setHiddenEmail(int hiddenEmail) {
        this.hiddenEmail = hiddenEmail;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getMySpecialCount() {
        return mySpecialCount;
    }

    public void setMySpecialCount(int mySpecialCount) {
        this.mySpecialCount = mySpecialCount;
    }

    public int getShowQrcode() {
        return showQrcode;
    }

    public void setShowQrcode(int showQrcode) {
        this.showQrcode = showQrcode;
    }

    public int getSign_ban() {
        return sign_ban;
    }

    public void setSign_ban(int sign_ban) {
        this.sign_ban = sign_ban;
    }

    public int getSign_rname() {
        return sign_rname;
    }

    public void setSign_rname(int sign_rname) {
        this.sign_rname = sign_rname;
    }
}
