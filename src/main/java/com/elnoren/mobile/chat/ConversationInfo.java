/*
 * Holds the display data for one conversation entry whose kind is one of the TYPE_ codes, and
 * carries it two ways. writeToParcel and the Parcel constructor move every field except the
 * Spannable content. toJsonStr and fromJsonStr use Gson restricted to @Expose fields, so unread
 * count, no-disturb flag and content drop out of JSON. fromJsonStr returns null for an empty
 * string or a parse whose type is 0.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ConversationInfo implements Parcelable {
    /**
     * Codes held in type; none of them is 0, which fromJsonStr uses to reject a parsed entry that
     * carries no type.
     */
    public static final int TYPE_HOME_WORK = 4;     // 作业
    public static final int TYPE_CHAT_GOURP = 2;    // 群聊
    public static final int TYPE_CHAT_SINGLE = 1;   // 单聊

    public static final int TYPE_CHAT_COURSE = 11;  // 班级课程
    public static final int TYPE_COURSE = 19;       // 课程

    public static final int TYPE_NOTICE = 3;        // 通知
    public static final int TYPE_GROUP_VALIDATE = 7;//群验证消息
    public static final int TYPE_VALIDATE = 18;     // 验证消息

    public static final int TYPE_HOME_EXAM = 6;     // 考试

    public static final int TYPE_AT_ME = 9;         // @了我的消息
    public static final int TYPE_REPLY_ME = 12;         //回复我的消息
    public static final int TYPE_MESSAGE_SPECIES = 10;//消息分类

    public static final int TYPE_PERSON = 8;        // 个人信息

    public static final int TYPE_CONTACTS = 13;//联系人

    public static final int TYPE_FRIEND_INFO_RANK = 14;//用户详情的职级

    public final static int TYPE_MAIL = 15;     //邮件

    public final static int TYPE_PERSON_SERACH = 16;     //联系人搜索

    public final static int TYPE_SYS_PERSON = 17;     //系统联系人

    @Expose
    private String id;

    @Expose
    private String title;

    @Expose
    private String title2;

    /**
     * Neither exposed nor parcelled, so content is null after either a JSON or a Parcel round
     * trip.
     */
    private Spannable content;

    /**
     * Not exposed: kept through parcels but left out of JSON, so a JSON round trip gives 0.
     */
    private int unReadCount;

    @Expose
    private long lastMsgTime;

    @Expose
    private String pic;

    @Expose
    private List<String> listPic;

    @Expose
    private int imageResourse;

    @Expose
    private int type;

    @Expose
    private int top;

    //群组专用
    @Expose
    private String tag;     // 标记
    /**
     * Not exposed: survives parcelling as a byte but is false again after a JSON round trip,
     * because parsing starts from the no-arg constructor.
     */
    private boolean isNoDisturbing = false; // 是否免打扰

    @Expose
    private boolean isMyGroup;

    //班级聊天专用
    @Expose
    private ChatCourseInfo chatCourseInfo;

    /**
     * Sets the values Java defaults already give; Gson also builds instances through this no-arg
     * constructor before filling exposed fields.
     */
    public ConversationInfo() {
        imageResourse = 0;
        top = 0;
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

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public Spannable getContent() {
        return content;
    }

    public void setContent(Spannable content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }



    public List<String> getListPic() {
        return listPic;
    }

    public void setListPic(List<String> listPic) {
        this.listPic = listPic;
    }

    public int getImageResourse() {
        return imageResourse;
    }

    public void setImageResourse(int imageResourse) {
        this.imageResourse = imageResourse;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isNoDisturbing() {
        return isNoDisturbing;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        isNoDisturbing = noDisturbing;
    }

    public ChatCourseInfo getChatCourseInfo() {
        return chatCourseInfo;
    }

    public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
        this.chatCourseInfo = chatCourseInfo;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public static ConversationInfo fromJsonStr(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)) return null;
        // Only @Expose fields are read, so a new field must carry the annotation to be filled from
        // JSON. Malformed JSON is not caught here, so Gson's exception reaches the caller.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        ConversationInfo info = gson.fromJson(jsonStr, ConversationInfo.class);
        // Type 0 matches no TYPE_ code, so such a parse is rejected; for example "{}" gives type 0
        // and the method returns null.
        if (info != null && info.getType() == 0) {
            info = null;
        }
        return info;
    }

    public String toJsonStr(){
        // Same Expose-only setup as fromJsonStr, so the output parses back; content, unReadCount
        // and isNoDisturbing are left out.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonStr = gson.toJson(this);
        return jsonStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data has no field names, so this write order must match the Parcel constructor
        // field for field; reordering one side misreads every later value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.title2);
        dest.writeInt(this.type);
        dest.writeInt(this.unReadCount);
        // Booleans travel as one byte, 1 for true, and any nonzero byte reads back as true.
        dest.writeByte(this.isNoDisturbing ? (byte) 1 : (byte) 0);
        dest.writeLong(lastMsgTime);
        dest.writeString(this.pic);
        dest.writeStringList(this.listPic);
        dest.writeInt(this.imageResourse);
        dest.writeInt(this.top);
        dest.writeString(tag);
        dest.writeByte(this.isMyGroup ? (byte) 1 : (byte) 0);
        // chatCourseInfo may be null; writeParcelable records that, and readParcelable then
        // returns null.
        dest.writeParcelable(this.chatCourseInfo, flags);
    }

    protected ConversationInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.title2 = in.readString();
        this.type = in.readInt();
        this.unReadCount = in.readInt();
        this.isNoDisturbing = in.readByte() != 0;
        this.lastMsgTime = in.readLong();
        this.pic = in.readString();
        this.listPic = in.createStringArrayList();
        this.imageResourse = in.readInt();
        this.top = in.readInt();
        this.tag = in.readString();
        this.isMyGroup = in.readByte() != 0;
        // ChatCourseInfo's class loader lets the nested object's class be found while reading.
        this.chatCourseInfo = in.readParcelable(ChatCourseInfo.class.getClassLoader());
    }

    /**
     * Parcel rebuilds instances through this creator, which calls the protected Parcel constructor
     * above.
     */
    public static final Creator<ConversationInfo> CREATOR = new ConversationInfoCreator();
}
