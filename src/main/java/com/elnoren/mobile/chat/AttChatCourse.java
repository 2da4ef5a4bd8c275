/*
 * Holds a course card sent as a chat attachment and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. emMessage and liveParams are not written, so a copy rebuilt from a Parcel has both null.
 * For live cards the description map is also the source of LiveParams: getLiveParams converts it
 * once through Gson and caches the result, and setDescription drops that cache so the next call
 * rebuilds it from the new map.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.live.LiveParams;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 聊天附件形式的课程卡片对象
 */
public class AttChatCourse implements Parcelable {

    private String id;//课程id
    private String title;//课程名称
    private String subTitle;
    private String url;//课程URL
    private String logo;//课程封面
    private int type;//聊天中的类型（4.直播）
    private int status;
    private int aid;
    private int msgStatus;//消息的状态
    private long msgTime;//消息时间
    private int toolbarType = 1;
    /**
     * Raw map with no key or value types; it is parceled with writeMap and is also the input
     * getLiveParams turns into LiveParams.
     */
    private HashMap description;
    private int cardStatus = 0;
    private String cardStatusTip;
    private AttCourseInfo courseInfo;
    private GroupDiscussParm group;
    /**
     * Not written to the Parcel, so it is null on any instance rebuilt from one.
     */
    private EMMessage emMessage;

    public AttChatCourse() {
    }

    public AttCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(AttCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public GroupDiscussParm getGroup() {
        return group;
    }

    public void setGroup(GroupDiscussParm group) {
        this.group = group;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatusTip() {
        return cardStatusTip;
    }

    public void setCardStatusTip(String cardStatusTip) {
        this.cardStatusTip = cardStatusTip;
    }

    public HashMap getDescription() {
        return description;
    }

    public void setDescription(HashMap description) {
        // Clears the cached LiveParams first, so getLiveParams rebuilds them from the new map
        // instead of returning values built from the old one.
        this.liveParams = null;
        this.description = description;
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each read in the Parcel constructor must match the type and position of a write here, or
        // every later field comes back shifted; aid is written last on both sides although it is
        // declared earlier.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.url);
        dest.writeString(this.logo);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.msgStatus);
        dest.writeLong(this.msgTime);
        dest.writeInt(this.toolbarType);
        dest.writeMap(this.description);
        dest.writeInt(this.cardStatus);
        dest.writeString(this.cardStatusTip);
        dest.writeParcelable(this.courseInfo, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeInt(this.aid);
    }

    protected AttChatCourse(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.url = in.readString();
        this.logo = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.msgStatus = in.readInt();
        this.msgTime = in.readLong();
        this.toolbarType = in.readInt();
        // readHashMap rebuilds the map written by writeMap, using the given class loader for its
        // values.
        this.description = in.readHashMap(HashMap.class.getClassLoader());
        this.cardStatus = in.readInt();
        this.cardStatusTip = in.readString();
        // readParcelable restores whatever Parcelable class was written, so a ChatCourseInfo
        // stored in courseInfo comes back as a ChatCourseInfo.
        this.courseInfo = in.readParcelable(AttCourseInfo.class.getClassLoader());
        this.group = in.readParcelable(GroupDiscussParm.class.getClassLoader());
        this.aid = in.readInt();
    }

    public static final Creator<AttChatCourse> CREATOR = new AttChatCourseCreator();

    /**
     * transient keeps this cache out of Java serialization and Gson's default output; it is also
     * absent from the Parcel.
     */
    transient private LiveParams liveParams;

    // live cards (type 4) carry their parameters in the description map
    public LiveParams getLiveParams() {
        // The value is built only when description is set, nothing is cached yet and the card is
        // type 4. Once built, it is returned on every call until setDescription resets it, even if
        // type changes later. For any other type with no cache the result is null.
        if (description != null && liveParams == null && type == 4) {
            // Round-trips the map through JSON so Gson can map its keys onto LiveParams fields by
            // name.
            String json = new Gson().toJson(description);
            liveParams = new Gson().fromJson(json, LiveParams.class);
        }
        return liveParams;
    }
}
