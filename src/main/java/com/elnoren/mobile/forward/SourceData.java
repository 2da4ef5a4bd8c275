/*
 * Holds one forward source: an int source type plus one field for each kind of content that can be
 * forwarded. It carries these through an Android Parcel. writeToParcel writes the int, then each
 * object with writeValue and the two JSON fields with writeString, and the Parcel constructor
 * reads them back in the same order. Any field may be left unset, and writeValue and readValue
 * carry a null through as null, so a sender only fills the fields its source type needs.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.elnoren.mobile.user.UserInfo;

/**
 * What is being forwarded: the source type selects which of the fields ForwardActivity turns into an attachment.
 */
public class SourceData implements Parcelable {

    /**
     * Written first and read first, before any of the content fields.
     */
    private int sourceType;
    private Topic topic;
    private Group group;
    private NoteInfo noteInfo;
    private NoteBook noteBook;
    /**
     * This field and courseJson are plain strings, so they go through writeString and readString
     * rather than writeValue and readValue.
     */
    private String subjectJson;
    private String courseJson;
    private NoticeInfo noticeInfo;
    private Attachment chatAttachment;
    private UserInfo user;
    private Resource resource;
    private ForwardCloudFile forwardCloudFile;
    private UserForwordInfo userForwordInfo;
    private CourseInfoBean courseInfoBean;
    private AttChatGroup attChatGroup;
    private AttStudyRoom attStudyRoom;
    private AppDownLoadObj appDownLoadObj;

    public SourceData() {
    }

    /**
     * The read order must match writeToParcel field by field: sourceType, topic, group, noteInfo,
     * noteBook, the two JSON strings, then noticeInfo through appDownLoadObj. If one step is
     * added, dropped or swapped, every later field is read from the wrong bytes.
     */
    protected SourceData(Parcel in) {
        this.sourceType = in.readInt();
        // readValue needs a class loader that can see the field's class in order to rebuild a
        // Parcelable or Serializable value; each line passes the loader of the type it casts to. A
        // value written as null comes back as null.
        this.topic = (Topic) in.readValue(Topic.class.getClassLoader());
        this.group = (Group) in.readValue(Group.class.getClassLoader());
        this.noteInfo = (NoteInfo) in.readValue(NoteInfo.class.getClassLoader());
        this.noteBook = (NoteBook) in.readValue(NoteBook.class.getClassLoader());
        // Paired with writeString, and null stays null on the way back.
        this.subjectJson = in.readString();
        this.courseJson = in.readString();
        this.noticeInfo = (NoticeInfo) in.readValue(NoticeInfo.class.getClassLoader());
        this.chatAttachment = (Attachment) in.readValue(Attachment.class.getClassLoader());
        this.user = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
        this.resource = (Resource) in.readValue(Resource.class.getClassLoader());
        this.forwardCloudFile = (ForwardCloudFile) in.readValue(ForwardCloudFile.class.getClassLoader());
        this.userForwordInfo = (UserForwordInfo) in.readValue(UserForwordInfo.class.getClassLoader());
        this.courseInfoBean = (CourseInfoBean) in.readValue(CourseInfoBean.class.getClassLoader());
        this.attChatGroup = (AttChatGroup) in.readValue(AttChatGroup.class.getClassLoader());
        this.attStudyRoom = (AttStudyRoom) in.readValue(AttStudyRoom.class.getClassLoader());
        this.appDownLoadObj = (AppDownLoadObj) in.readValue(AppDownLoadObj.class.getClassLoader());
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public String getSubjectJson() {
        return subjectJson;
    }

    public void setSubjectJson(String subjectJson) {
        this.subjectJson = subjectJson;
    }

    public String getCourseJson() {
        return courseJson;
    }

    public void setCourseJson(String courseJson) {
        this.courseJson = courseJson;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public ForwardCloudFile getForwardCloudFile() {
        return forwardCloudFile;
    }

    public void setForwardCloudFile(ForwardCloudFile forwardCloudFile) {
        this.forwardCloudFile = forwardCloudFile;
    }

    public UserForwordInfo getUserForwordInfo() {
        return userForwordInfo;
    }

    public void setUserForwordInfo(UserForwordInfo userForwordInfo) {
        this.userForwordInfo = userForwordInfo;
    }

    public CourseInfoBean getCourseInfoBean() {
        return courseInfoBean;
    }

    public void setCourseInfoBean(CourseInfoBean courseInfoBean) {
        this.courseInfoBean = courseInfoBean;
    }

    public AttChatGroup getAttChatGroup() {
        return attChatGroup;
    }

    public void setAttChatGroup(AttChatGroup attChatGroup) {
        this.attChatGroup = attChatGroup;
    }

    public AttStudyRoom getAttStudyRoom() {
        return attStudyRoom;
    }

    public void setAttStudyRoom(AttStudyRoom attStudyRoom) {
        this.attStudyRoom = attStudyRoom;
    }

    public AppDownLoadObj getAppDownLoadObj() {
        return appDownLoadObj;
    }

    public void setAppDownLoadObj(AppDownLoadObj appDownLoadObj) {
        this.appDownLoadObj = appDownLoadObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first because the constructor reads it first.
        dest.writeInt(this.sourceType);
        // writeValue accepts only types Parcel knows, such as Parcelable or Serializable objects,
        // and throws a RuntimeException for any other type. Each object field here relies on that.
        dest.writeValue(this.topic);
        dest.writeValue(this.group);
        dest.writeValue(this.noteInfo);
        dest.writeValue(this.noteBook);
        // These two JSON fields are written as strings, between noteBook and noticeInfo, which is
        // where the constructor reads them.
        dest.writeString(this.subjectJson);
        dest.writeString(this.courseJson);
        dest.writeValue(this.noticeInfo);
        dest.writeValue(this.chatAttachment);
        dest.writeValue(this.user);
        dest.writeValue(this.resource);
        dest.writeValue(this.forwardCloudFile);
        dest.writeValue(this.userForwordInfo);
        dest.writeValue(this.courseInfoBean);
        dest.writeValue(this.attChatGroup);
        dest.writeValue(this.attStudyRoom);
        dest.writeValue(this.appDownLoadObj);
    }

    /**
     * Android looks up this static CREATOR by name when it rebuilds a SourceData from a Parcel.
     */
    public static final Creator<SourceData> CREATOR = new SourceDataCreator();
}
