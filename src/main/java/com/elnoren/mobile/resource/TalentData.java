/*
 * Plain data holder with one getter and one setter per field, and it can travel through a Parcel.
 * writeToParcel writes the 22 fields in declaration order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR holds a TalentDataCreator instance, which is the
 * field the platform looks up to rebuild instances.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class TalentData implements Parcelable{
    private String dept;
    private String dxfid;
    private String email;
    /**
     * Stored and parcelled as an int, unlike String id fields such as dxfid and ppfid.
     */
    private int fid;
    private String fullpinying;
    private int industry;
    private String name;
    private String nick;
    private String norder;
    private String phone;
    private String pic;
    private String ppfid;
    /**
     * praiseCnt, sex, status, subCnt and praised are ints as well, so an unset value is 0 rather
     * than null.
     */
    private int praiseCnt;
    private String puid;
    private String schoolname;
    private int sex;
    private String simplepinying;
    private int status;
    private int subCnt;
    private String tid;
    private String uname;
    private int praised;

    /**
     * The public no-arg constructor leaves every String field null and every int field 0 until the
     * setters run.
     */
    public TalentData() {

    }

    /**
     * The accessors below store and return fields as given, with no checks.
     */
    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFullpinying() {
        return fullpinying;
    }

    public void setFullpinying(String fullpinying) {
        this.fullpinying = fullpinying;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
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

    public String getNorder() {
        return norder;
    }

    public void setNorder(String norder) {
        this.norder = norder;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPpfid() {
        return ppfid;
    }

    public void setPpfid(String ppfid) {
        this.ppfid = ppfid;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSimplepinying() {
        return simplepinying;
    }

    public void setSimplepinying(String simplepinying) {
        this.simplepinying = simplepinying;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubCnt() {
        return subCnt;
    }

    public void setSubCnt(int subCnt) {
        this.subCnt = subCnt;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset String fields come back as null.
        dest.writeString(this.dept);
        dest.writeString(this.dxfid);
        dest.writeString(this.email);
        dest.writeInt(this.fid);
        dest.writeString(this.fullpinying);
        dest.writeInt(this.industry);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.norder);
        dest.writeString(this.phone);
        dest.writeString(this.pic);
        dest.writeString(this.ppfid);
        dest.writeInt(this.praiseCnt);
        dest.writeString(this.puid);
        dest.writeString(this.schoolname);
        dest.writeInt(this.sex);
        dest.writeString(this.simplepinying);
        dest.writeInt(this.status);
        dest.writeInt(this.subCnt);
        dest.writeString(this.tid);
        dest.writeString(this.uname);
        // praised is the last value, so each object takes 15 strings and 7 ints in the parcel.
        dest.writeInt(this.praised);
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, fid is the fourth value, read
     * with readInt right after the third value, the string email.
     */
    protected TalentData(Parcel in) {
        this.dept = in.readString();
        this.dxfid = in.readString();
        this.email = in.readString();
        this.fid = in.readInt();
        this.fullpinying = in.readString();
        this.industry = in.readInt();
        this.name = in.readString();
        this.nick = in.readString();
        this.norder = in.readString();
        this.phone = in.readString();
        this.pic = in.readString();
        this.ppfid = in.readString();
        this.praiseCnt = in.readInt();
        this.puid = in.readString();
        this.schoolname = in.readString();
        this.sex = in.readInt();
        this.simplepinying = in.readString();
        this.status = in.readInt();
        this.subCnt = in.readInt();
        this.tid = in.readString();
        this.uname = in.readString();
        this.praised = in.readInt();
    }

    /**
     * Parcelable requires a public static field with exactly this name. The platform finds it by
     * that name when it unparcels TalentData.
     */
    public static final Creator<TalentData> CREATOR = new TalentDataCreator();
}
