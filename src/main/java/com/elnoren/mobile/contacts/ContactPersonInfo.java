/*
 * Holds one contact's server fields and carries them between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order, and CREATOR rebuilds
 * instances from a parcel. Identity is the uid alone: equals and hashCode ignore every other
 * field, so two objects with the same uid count as equal in sets and list lookups even if names or
 * times differ. toUserInfo and getShowName derive display data from the stored fields.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;

/**
 * 通讯录中的一个人：好友、单位或自定义通讯录成员、群成员。字段名与服务器返回的 JSON 一致，由 Gson 解析。
 * cata 为所属分类（16 为好友），type 为选择器中的条目类型，status 为 2 时表示未激活。
 */
public class ContactPersonInfo implements Parcelable {

    /**
     * Gson matches JSON keys to these field names, so renaming a field leaves it at its default
     * when parsed.
     */
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String pic;
    private String phone;
    private String email;
    private String fullpinyin;
    private String simplepinyin;
    private String schoolname;
    private String dept;
    private String dxfid;
    private String rights;
    private int status;
    private int type;
    private int cata;
    private int topsign;
    private int manager;
    private int memberType;
    private int showType;
    private String showDesc;
    private boolean canDel;
    private long insertTime;
    private long attentionTime;
    private long cacheTime;
    private long readerTime;
    /**
     * -1 stays when neither the JSON nor setResCount supplies a count, because Gson builds through
     * the no-argument constructor and keeps this initializer. The value then survives parcelling.
     */
    private int resCount = -1;
    /**
     * transient, so Gson skips it. It is also not written to the parcel, so after unparcelling it
     * is null until set again.
     */
    private transient UserFlowerData userFlowerData;

    public ContactPersonInfo() {
    }

    /**
     * 选中的部门在已选列表中的一行：type 1，dept 为部门 id。
     */
    public ContactPersonInfo(ContactsDepartmentInfo dept) {
        // Only name, type and dept are filled and uid stays null. Such a row therefore equals no
        // other ContactPersonInfo, not even another row built from the same department.
        name = dept.getName();
        type = 1;
        this.dept = dept.getId();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        nick = in.readString();
        pic = in.readString();
        phone = in.readString();
        email = in.readString();
        fullpinyin = in.readString();
        simplepinyin = in.readString();
        schoolname = in.readString();
        dept = in.readString();
        dxfid = in.readString();
        rights = in.readString();
        status = in.readInt();
        type = in.readInt();
        cata = in.readInt();
        topsign = in.readInt();
        manager = in.readInt();
        memberType = in.readInt();
        showType = in.readInt();
        showDesc = in.readString();
        // The boolean travels as an int: 1 reads as true and any other value as false.
        canDel = in.readInt() == 1;
        insertTime = in.readLong();
        attentionTime = in.readLong();
        cacheTime = in.readLong();
        readerTime = in.readLong();
        resCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(pic);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(fullpinyin);
        dest.writeString(simplepinyin);
        dest.writeString(schoolname);
        dest.writeString(dept);
        dest.writeString(dxfid);
        dest.writeString(rights);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(cata);
        dest.writeInt(topsign);
        dest.writeInt(manager);
        dest.writeInt(memberType);
        dest.writeInt(showType);
        dest.writeString(showDesc);
        dest.writeInt(canDel ? 1 : 0);
        dest.writeLong(insertTime);
        dest.writeLong(attentionTime);
        dest.writeLong(cacheTime);
        dest.writeLong(readerTime);
        dest.writeInt(resCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ContactPersonInfoCreator();

    /**
     * 转成资料页、鲜花统计使用的用户信息。
     */
    public UserInfo toUserInfo() {
        // Copies only identity, name, contact and school fields. name fills both name and real
        // name, schoolname goes into the department field, and the dept id is not carried over.
        UserInfo info = new UserInfo();
        info.setId(uid);
        info.setPuid(puid);
        info.setName(name);
        info.setRealName(name);
        info.setNickName(nick);
        info.setAvatarUrl(pic);
        info.setPhone(phone);
        info.setEmail(email);
        info.setDepartment(schoolname);
        return info;
    }

    /**
     * 列表中显示的名字：姓名为空时用昵称。
     */
    public String getShowName() {
        // Falls back to nick when name is null or has length 0. For example, name null and nick
        // "Lee" shows "Lee". If both are missing, the result is the nick, which may itself be
        // null.
        return name == null || name.length() == 0 ? nick : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An object with a null uid equals only itself. This stays consistent with hashCode, which
        // gives such objects 0.
        if (!(o instanceof ContactPersonInfo) || uid == null) {
            return false;
        }
        // Only uid is compared. Because of instanceof, a subclass instance with the same uid also
        // matches.
        return uid.equals(((ContactPersonInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes from uid alone, and is 0 when uid is null.
        return uid == null ? 0 : uid.hashCode();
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getFullpinyin() {
        return fullpinyin;
    }

    public String getSimplepinyin() {
        return simplepinyin;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDxfid() {
        return dxfid;
    }

    public String getRights() {
        return rights;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCata() {
        return cata;
    }

    public void setCata(int cata) {
        this.cata = cata;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(long attentionTime) {
        this.attentionTime = attentionTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getReaderTime() {
        return readerTime;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public UserFlowerData getUserFlowerData() {
        return userFlowerData;
    }

    public void setUserFlowerData(UserFlowerData userFlowerData) {
        this.userFlowerData = userFlowerData;
    }
}
