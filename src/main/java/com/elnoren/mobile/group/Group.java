/*
 * Holds one group's data as a flat bean that Android can pass between components as a Parcelable
 * and that sorts by its sort value. The protected Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Any field added to one must be added at the same position in
 * the other, or every later field is read shifted. Child groups in list are parceled recursively
 * through CREATOR. Parent is never written, so a rebuilt Group has a null parent. The remaining
 * members are plain accessors with no checks.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Group implements Parcelable, Comparable<Group> {
    private int fid;
    private long createTime;
    private String logo;
    private GroupImage logo_img;
    private int isShow; // 是否展示
    private String ispublicName;
    private String createRealName;
    private long lastUpdateTime;
    private int topic_Count;
    private GroupAuth groupAuth;
    /**
     * Starts as an empty string for instances built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever was written, null included.
     */
    private String id = "";
    private int mem_count;
    private String name;
    private String createrId;
    private LastTopic lastTopic;
    /**
     * Same empty-string default as id, and likewise replaced when the group is read back from a
     * parcel.
     */
    private String bbsid = "";
    /**
     * Nested groups. They are written with writeTypedList and rebuilt with
     * createTypedArrayList(Group.CREATOR), so each child carries its own list in turn.
     */
    private List<Group> list;
    private int status_join;
    private int groupUnReadMsgCount;
    private long nowTime;
    private List<String> photoList;
    private int top;
    private int source;
    private int joinState;
    private int stype;
    private String sinfo;//来源信息
    private int check;
    /**
     * The activity's menu code treats a value of -1 as choosing the group-list menu rather than
     * the folder menu.
     */
    private long folderId;
    /**
     * Not included in writeToParcel or the Parcel constructor, so it is null on any Group rebuilt
     * from a parcel, including the nested children in list.
     */
    private Group parent;
    private int sort;
    private int isFolder;

    //单个小组选项
    private int showQrcode;
    private int memberVisible;
    private int isCheck;
    private int showQrcode_img;
    private String qrcode_img;
    //活动邀请码
    private String inviteCode;
    private long expireTime; //过期时间

    //im groupchat
    private String groupChatId;

    public int getShowActivity() {
        return showActivity;
    }

    public void setShowActivity(int showActivity) {
        this.showActivity = showActivity;
    }

    private int showActivity;

    private String shareUrl;

    /**
     * Leaves every field at its default: zero, null, or the empty strings set on id and bbsid.
     */
    public Group() {

    }

    /**
     * Must read each value with the same type and in the same order as writeToParcel writes it. A
     * Parcel holds no field names, so a mismatch silently misassigns every value after it. Fields
     * with no read here, such as parent, keep their defaults.
     */
    protected Group(Parcel in) {
        fid = in.readInt();
        createTime = in.readLong();
        logo = in.readString();
        // Nested Parcelables are looked up by class name, so each needs its class loader; a null
        // written by writeParcelable comes back as null.
        logo_img = in.readParcelable(GroupImage.class.getClassLoader());
        isShow = in.readInt();
        ispublicName = in.readString();
        createRealName = in.readString();
        lastUpdateTime = in.readLong();
        topic_Count = in.readInt();
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        id = in.readString();
        mem_count = in.readInt();
        name = in.readString();
        createrId = in.readString();
        lastTopic = in.readParcelable(LastTopic.class.getClassLoader());
        bbsid = in.readString();
        // Uses this class's own CREATOR, so recursion goes as deep as the nested lists do; a null
        // list written by writeTypedList comes back as null.
        list = in.createTypedArrayList(Group.CREATOR);
        status_join = in.readInt();
        groupUnReadMsgCount = in.readInt();
        nowTime = in.readLong();
        photoList = in.createStringArrayList();
        top = in.readInt();
        source = in.readInt();
        joinState = in.readInt();
        stype = in.readInt();
        sinfo = in.readString();
        check = in.readInt();
        folderId = in.readLong();
        sort = in.readInt();
        isFolder = in.readInt();
        showQrcode = in.readInt();
        memberVisible = in.readInt();
        isCheck = in.readInt();
        showQrcode_img = in.readInt();
        qrcode_img = in.readString();
        inviteCode = in.readString();
        expireTime = in.readLong();
        groupChatId = in.readString();
        showActivity = in.readInt();
        shareUrl = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild a Group from a parcel, and the Parcel
     * constructor passes it to createTypedArrayList for child groups.
     */
    public static final Creator<Group> CREATOR = new GroupCreator();

    public int getShowQrcode_img() {
        return showQrcode_img;
    }

    public void setShowQrcode_img(int showQrcode_img) {
        this.showQrcode_img = showQrcode_img;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getShowQrcode() {
        return showQrcode;
    }

    public void setShowQrcode(int showQrcode) {
        this.showQrcode = showQrcode;
    }

    public int getMemberVisible() {
        return memberVisible;
    }

    public void setMemberVisible(int memberVisible) {
        this.memberVisible = memberVisible;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    /**
     * Orders groups by ascending sort. With sort values 1 and 3, the first compares as negative
     * and Collections.sort places it first. Equal values return zero, and a stable sort such as
     * Collections.sort keeps their existing order.
     */
    @Override
    public int compareTo(Group o) {
        return getSort().compareTo(o.getSort());
    }

    public Group getParent() {
        return parent;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(GroupImage logo_img) {
        this.logo_img = logo_img;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getIspublicName() {
        return ispublicName;
    }

    public void setIspublicName(String ispublicName) {
        this.ispublicName = ispublicName;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public void setTopic_Count(int topic_Count) {
        this.topic_Count = topic_Count;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public LastTopic getLastTopic() {
        return lastTopic;
    }

    public void setLastTopic(LastTopic lastTopic) {
        this.lastTopic = lastTopic;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public List<Group> getList() {
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }

    public int getStatus_join() {
        return status_join;
    }

    public void setStatus_join(int status_join) {
        this.status_join = status_join;
    }

    public int getGroupUnReadMsgCount() {
        return groupUnReadMsgCount;
    }

    public void setGroupUnReadMsgCount(int groupUnReadMsgCount) {
        this.groupUnReadMsgCount = groupUnReadMsgCount;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    /**
     * Returns the int field boxed as Integer, so it is never null, and compareTo can call
     * Integer.compareTo on it directly.
     */
    public Integer getSort() {
        return sort;
    }


    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Zero because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them, and forwards flags to
     * the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fid);
        dest.writeLong(this.createTime);
        dest.writeString(this.logo);
        dest.writeParcelable(this.logo_img, flags);
        dest.writeInt(this.isShow);
        dest.writeString(this.ispublicName);
        dest.writeString(this.createRealName);
        dest.writeLong(this.lastUpdateTime);
        dest.writeInt(this.topic_Count);
        dest.writeParcelable(this.groupAuth, flags);
        dest.writeString(this.id);
        dest.writeInt(this.mem_count);
        dest.writeString(this.name);
        dest.writeString(this.createrId);
        dest.writeParcelable(this.lastTopic, flags);
        dest.writeString(this.bbsid);
        // Writes each child through its own writeToParcel, so the whole subtree below this group
        // is serialized.
        dest.writeTypedList(this.list);
        dest.writeInt(this.status_join);
        dest.writeInt(this.groupUnReadMsgCount);
        dest.writeLong(this.nowTime);
        dest.writeStringList(this.photoList);
        dest.writeInt(this.top);
        dest.writeInt(this.source);
        dest.writeInt(this.joinState);
        dest.writeInt(this.stype);
        dest.writeString(this.sinfo);
        dest.writeInt(this.check);
        dest.writeLong(this.folderId);
        dest.writeInt(this.sort);
        dest.writeInt(this.isFolder);
        dest.writeInt(this.showQrcode);
        dest.writeInt(this.memberVisible);
        dest.writeInt(this.isCheck);
        dest.writeInt(this.showQrcode_img);
        dest.writeString(this.qrcode_img);
        dest.writeString(this.inviteCode);
        dest.writeLong(this.expireTime);
        dest.writeString(this.groupChatId);
        dest.writeInt(this.showActivity);
        dest.writeString(this.shareUrl);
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
