/*
 * Holds one attachment as a type code plus a set of typed payload objects, of which the code reads
 * the one matching attachmentType. Instances come from JSON through Gson, with the field names
 * attachmentType and att_* as the keys, or from a Parcel. They are written back to a Parcel in a
 * fixed field order that the Parcel constructor reads in the same sequence. getId and getTypeLabel
 * pick an identifier and a display label by type code. compareTo tests whether two attachments of
 * the same type point at the same item by comparing a type-specific key.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.Att_CourseInfo;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

public class Attachment implements Parcelable {

    /**
     * Selects which payload is meaningful. The default 0 matches no TYPE constant, so getId
     * returns "" and getTypeLabel returns the generic attachment label.
     */
    private int attachmentType;//话题，知识卡片（笔记，专题，期刊，报纸，网络网盘）,

    /**
     * Type codes stored in attachmentType. Values 12 to 14 are not defined, so the codes are not a
     * contiguous range and are matched only by constant.
     */
    public final static int TYPE_TOPIC = 1;
    public final static int TYPE_NOTE = 2;
    public final static int TYPE_SUBJECT = 3;
    public final static int TYPE_NEWSPAPER = 4;// 此类型所代表的意义是电子报类型
    public final static int TYPE_RSS = 5;
    public final static int TYPE_PERIODICAL = 6;//期刊
    public final static int TYPE_GROUP = 7;
    public final static int TYPE_NOTICE = 8;
    public final static int TYPE_CHAT = 9;
    public final static int TYPE_NOTE_FOLDER = 10;
    public final static int TYPE_RESOURCE_FOLDER = 11;
    public final static int TYPE_CHAT_COURSE = 15;
    public final static int TYPE_REGION = 16;
    public final static int TYPE_COURSE = 17;
    public final static int TYPE_CLOUD_FILE = 18;
    public final static int TYPE_RED_PACKET = 19;
    public final static int TYPE_PERSONAL_INFO = 20;
    public final static int TYPE_COURSE_INFO = 21;
    public final static int TYPE_STUDY_ROOM = 22;
    public static final int TYPE_CHAT_GROUP = 23;
    public static final int TYPE_APP_DOWNLOAD = 24;

    /**
     * Payload fields. getId, getTypeLabel and the compare helpers read only the one that matches
     * attachmentType; the subject, newspaper and periodical types all share att_subject.
     */
    private AttSubject att_subject;
    private AttTopic att_topic;
    private AttNote att_note;
    private AttChatCourse att_chat_course;
    private AttChatGroup att_chat_group;
    private NoteBook att_notebook;
    private NoticeInfo att_notice;
    private AttResource att_resource;
    private Region att_region;
    private AttCourse att_course;
    private AttCloudDiskFile att_clouddisk;
    private AttGroupInfo att_group;
    private AttRedPacket att_red_packet;
    private UserForwordInfo att_user;
    private Att_CourseInfo att_lesson;
    private AttStudyRoom att_bookroom;
    private AppDownLoadObj att_appdownload;

    /**
     * No-argument constructor for building instances by hand; Gson also uses it when parsing, so
     * the fields start null and attachmentType starts at 0.
     */
    public Attachment() {
        super();
    }

    /**
     * Returns null when the JSON cannot be parsed, because the exception is caught and only
     * printed. Callers must null-check the result. JSON keys map to the field names, for example
     * "att_topic" to att_topic.
     */
    public static Attachment getAttachmentFromJson(String dd) {
        Attachment att = null;
        try {
            Gson gson = new Gson();
            att = gson.fromJson(dd, Attachment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return att;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    /**
     * Plain accessors that never check attachmentType, so a payload can be set that does not match
     * the type code.
     */
    public AttSubject getAtt_subject() {
        return att_subject;
    }

    public void setAtt_subject(AttSubject att_subject) {
        this.att_subject = att_subject;
    }

    public AttTopic getAtt_topic() {
        return att_topic;
    }

    public void setAtt_topic(AttTopic att_topic) {
        this.att_topic = att_topic;
    }

    public AttNote getAtt_note() {
        return att_note;
    }

    public void setAtt_note(AttNote att_note) {
        this.att_note = att_note;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public void setAtt_chat_course(AttChatCourse att_chat_course) {
        this.att_chat_course = att_chat_course;
    }

    public AttChatGroup getAtt_chat_group() {
        return att_chat_group;
    }

    public void setAtt_chat_group(AttChatGroup att_chat_group) {
        this.att_chat_group = att_chat_group;
    }

    public NoteBook getAtt_notebook() {
        return att_notebook;
    }

    public void setAtt_notebook(NoteBook att_notebook) {
        this.att_notebook = att_notebook;
    }

    public NoticeInfo getAtt_notice() {
        return att_notice;
    }

    public void setAtt_notice(NoticeInfo att_notice) {
        this.att_notice = att_notice;
    }

    public AttResource getAtt_resource() {
        return att_resource;
    }

    public void setAtt_resource(AttResource att_resource) {
        this.att_resource = att_resource;
    }

    public Region getAtt_region() {
        return att_region;
    }

    public void setAtt_region(Region att_region) {
        this.att_region = att_region;
    }

    public AttCourse getAtt_course() {
        return att_course;
    }

    public void setAtt_course(AttCourse att_course) {
        this.att_course = att_course;
    }

    public AttCloudDiskFile getAtt_clouddisk() {
        return att_clouddisk;
    }

    public void setAtt_clouddisk(AttCloudDiskFile att_clouddisk) {
        this.att_clouddisk = att_clouddisk;
    }

    public AttGroupInfo getAtt_group() {
        return att_group;
    }

    public void setAtt_group(AttGroupInfo att_group) {
        this.att_group = att_group;
    }

    public AttRedPacket getAtt_red_packet() {
        return att_red_packet;
    }

    public void setAtt_red_packet(AttRedPacket att_red_packet) {
        this.att_red_packet = att_red_packet;
    }

    public UserForwordInfo getAtt_user() {
        return att_user;
    }

    public void setAtt_user(UserForwordInfo att_user) {
        this.att_user = att_user;
    }

    public Att_CourseInfo getAtt_lesson() {
        return att_lesson;
    }

    public void setAtt_lesson(Att_CourseInfo att_lesson) {
        this.att_lesson = att_lesson;
    }

    public AttStudyRoom getAtt_bookroom() {
        return att_bookroom;
    }

    public void setAtt_bookroom(AttStudyRoom att_bookroom) {
        this.att_bookroom = att_bookroom;
    }

    public AppDownLoadObj getAtt_appdownload() {
        return att_appdownload;
    }

    public void setAtt_appdownload(AppDownLoadObj att_appdownload) {
        this.att_appdownload = att_appdownload;
    }

    /**
     * Returns "" when the requested type differs from this attachment's type; for example,
     * getId(TYPE_NOTE) on a topic gives "" without touching any payload.
     */
    public String getId(int type) {
        if (type != attachmentType) {
            return "";
        }
        return getId();
    }

    /**
     * Returns "" when the matching payload is null or the type has no branch here, such as
     * TYPE_RSS, TYPE_REGION, TYPE_COURSE, TYPE_STUDY_ROOM or TYPE_APP_DOWNLOAD.
     */
    public String getId() {
        String id = "";
        if (attachmentType == TYPE_TOPIC) {
            if (att_topic != null) {
                // Concatenating with "" turns a non-String id into text; an id of 42 becomes "42".
                id = "" + att_topic.getId();
            }
        } else if (attachmentType == TYPE_NOTE) {
            if (att_note != null) {
                id = att_note.getCid();
            }
        } else if (attachmentType == TYPE_NOTE_FOLDER) {
            if (att_notebook != null) {
                id = att_notebook.getCid();
            }
        } else if (attachmentType == TYPE_NOTICE) {
            if (att_notice != null) {
                id = "" + att_notice.getId();
            }
        } else if (attachmentType == TYPE_CHAT_COURSE) {
            if (att_chat_course != null) {
                id = "" + att_chat_course.getId();
            }
        } else if (attachmentType == TYPE_CLOUD_FILE) {
            if (att_clouddisk != null) {
                id = "" + att_clouddisk.getFileId();
            }
        } else if (attachmentType == TYPE_GROUP) {
            if (att_group != null) {
                id = att_group.getGroupId();
            }
        } else if (attachmentType == TYPE_SUBJECT || attachmentType == TYPE_NEWSPAPER || attachmentType == TYPE_PERIODICAL) {
            if (att_subject != null) {
                id = att_subject.getUnifiedCateID();
            }
        } else if (attachmentType == TYPE_PERSONAL_INFO) {
            if (att_user != null) {
                id = att_user.getUid();
            }
        } else if (attachmentType == TYPE_COURSE_INFO) {
            if (att_lesson != null) {
                id = "" + att_lesson.getId();
            }
        } else if (attachmentType == TYPE_RED_PACKET) {
            if (att_red_packet != null) {
                id = att_red_packet.getId();
            }
        } else if (attachmentType == TYPE_CHAT_GROUP) {
            if (att_chat_group != null) {
                id = att_chat_group.getGroupId();
            }
        }
        return id;
    }

    /**
     * Types without a case, such as TYPE_REGION, TYPE_RED_PACKET, TYPE_NOTE_FOLDER or
     * TYPE_APP_DOWNLOAD, keep the generic attachment label set on the first line.
     */
    public String getTypeLabel() {
        String name = "附件";
        switch (attachmentType) {
            case Attachment.TYPE_TOPIC:
                name = "话题";
                break;
            case Attachment.TYPE_NOTE:
                name = "笔记";
                break;
            case Attachment.TYPE_NEWSPAPER:
                name = "报纸";
                break;
            case Attachment.TYPE_PERIODICAL:
                name = "期刊";
                break;
            case Attachment.TYPE_CHAT_COURSE:
                // Uses the chat course's own title as the label and falls back to the generic
                // label when the title is blank. A null payload also keeps the generic label.
                if (att_chat_course != null) {
                    name = att_chat_course.getTitle();
                    if (StringUtils.isBlank(name)) {
                        name = "附件";
                    }
                }
                break;
            case Attachment.TYPE_RSS:
                name = "网络阅读";
                break;
            case Attachment.TYPE_SUBJECT:
                name = "专题";
                break;
            case Attachment.TYPE_GROUP:
                name = "小组";
                break;
            case Attachment.TYPE_NOTICE:
                // The notice tag picks the label: "topicDiscuss" gives the topic label, "homework"
                // the homework label, and any other tag or a null payload the notice label.
                if (att_notice != null) {
                    String tag = att_notice.getTag();
                    if ("topicDiscuss".equals(tag)) {
                        name = "话题";
                    } else if ("homework".equals(tag)) {
                        name = "作业";
                    } else {
                        name = "通知";
                    }
                } else {
                    name = "通知";
                }
                break;
            case Attachment.TYPE_COURSE:
                name = "课程";
                break;
            case Attachment.TYPE_CLOUD_FILE:
                name = "云盘";
                break;
            case Attachment.TYPE_PERSONAL_INFO:
                name = "个人信息";
                break;
            case Attachment.TYPE_COURSE_INFO:
                name = "课程信息";
                break;
            case Attachment.TYPE_STUDY_ROOM:
                name = "书房";
                break;
            case Attachment.TYPE_CHAT_GROUP:
                name = "群聊";
                break;
        }
        return name;
    }

    /**
     * Despite the name, this tests for sameness and returns a boolean, not an ordering.
     * Attachments of different types are never the same. Among same-type pairs, TYPE_TOPIC,
     * TYPE_NOTICE, TYPE_RSS, TYPE_REGION, TYPE_RED_PACKET and TYPE_APP_DOWNLOAD have no case and
     * return false.
     */
    public boolean compareTo(Attachment another) {
        if (getAttachmentType() == another.getAttachmentType()) {
            switch (attachmentType) {
                case Attachment.TYPE_NOTE:
                    return compareNote(another);
                case Attachment.TYPE_SUBJECT:
                case Attachment.TYPE_NEWSPAPER:
                case Attachment.TYPE_PERIODICAL:
                    return compareSubject(another);
                case Attachment.TYPE_NOTE_FOLDER:
                    return compareNoteBook(another);
                case Attachment.TYPE_RESOURCE_FOLDER:
                    return compareResource(another);
                case Attachment.TYPE_GROUP:
                    return compareGroup(another);
                case Attachment.TYPE_CHAT_COURSE:
                    return compareChatCourse(another);
                // Course and cloud-file attachments break out to the false below, so two of them
                // never compare as the same.
                case Attachment.TYPE_COURSE:
                    break;
                case Attachment.TYPE_CLOUD_FILE:
                    break;
                case Attachment.TYPE_PERSONAL_INFO:
                    return compareUserInfo(another);
                case Attachment.TYPE_COURSE_INFO:
                    return compareCourseInfo(another);
                case Attachment.TYPE_STUDY_ROOM:
                    return compareStudyRoom(another);
                case Attachment.TYPE_CHAT_GROUP:
                    return compareChatGroup(another);

            }
            return false;
        }
        return false;
    }

    /**
     * && binds tighter than ||, so the rooms match when the pUid is non-empty and equal on both
     * sides, or else when the uid is non-empty and equal. For example, empty pUids with uids "7"
     * and "7" give true.
     */
    private boolean compareStudyRoom(Attachment another) {
        return !StringUtils.isEmpty(getAtt_bookroom().getpUid()) && StringUtils.isEqual(getAtt_bookroom().getpUid(), another.getAtt_bookroom().getpUid()) ||
                !StringUtils.isEmpty(getAtt_bookroom().getUid()) && StringUtils.isEqual(getAtt_bookroom().getUid(), another.getAtt_bookroom().getUid());
    }

    /**
     * Both ids are turned into strings before comparing, so an id of 5 on each side gives "5"
     * equals "5".
     */
    private boolean compareCourseInfo(Attachment another) {
        return StringUtils.isEqual("" + getAtt_lesson().getId(), "" + another.getAtt_lesson().getId());
    }

    /**
     * Expects att_user to be set on both attachments; unlike the other helpers this one is public.
     */
    public boolean compareUserInfo(Attachment another) {
        return StringUtils.isEqual(getAtt_user().getUid(), another.getAtt_user().getUid());
    }

    private boolean compareChatCourse(Attachment another) {
        return StringUtils.isEqual(getAtt_chat_course().getId(), another.getAtt_chat_course().getId());
    }

    private boolean compareResource(Attachment another) {
        return StringUtils.isEqual(getAtt_resource().getContent(), another.getAtt_resource().getContent());
    }

    /**
     * The other attachment's category decides the key: category 0 compares subject links, any
     * other value compares chapter links.
     */
    private boolean compareSubject(Attachment another) {
        if ((another.getAtt_subject().getCategory()) == 0) {
            return StringUtils.isEqual(att_subject.getSubjectLink(), another.getAtt_subject().getSubjectLink());
        }
        return StringUtils.isEqual(att_subject.getChapterLink(), another.getAtt_subject().getChapterLink());
    }

    /**
     * Like the other helpers, this reads the payload of both attachments directly, so compareTo
     * expects both payloads for the shared type to be non-null.
     */
    private boolean compareNote(Attachment another) {
        return StringUtils.isEqual(att_note.getCid(), another.getAtt_note().getCid());
    }

    private boolean compareNoteBook(Attachment another) {
        return StringUtils.isEqual(att_notebook.getCid(), another.getAtt_notebook().getCid());
    }

    private boolean compareGroup(Attachment another) {
        return StringUtils.isEqual(att_group.getGroupId(), another.getAtt_group().getGroupId());
    }

    private boolean compareChatGroup(Attachment another) {
        return StringUtils.isEqual(getAtt_chat_group().getGroupId(), another.getAtt_chat_group().getGroupId());
    }

    /**
     * Returns 0 because the parcel holds only ints and nested Parcelables, not file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attachmentType);
        dest.writeParcelable(this.att_subject, flags);
        dest.writeParcelable(this.att_topic, flags);
        dest.writeParcelable(this.att_note, flags);
        dest.writeParcelable(this.att_chat_course, flags);
        dest.writeParcelable(this.att_notice, flags);
        dest.writeParcelable(this.att_notebook, flags);
        dest.writeParcelable(this.att_resource, flags);
        dest.writeParcelable(this.att_region, flags);
        dest.writeParcelable(this.att_course, flags);
        dest.writeParcelable(this.att_clouddisk, flags);
        dest.writeParcelable(this.att_group, flags);
        dest.writeParcelable(this.att_red_packet, flags);
        dest.writeParcelable(this.att_user, flags);
        dest.writeParcelable(this.att_lesson, flags);
        // att_chat_group is written after att_lesson, not in declaration order. Any change here
        // must be mirrored in the reading constructor, or later fields are read into the wrong
        // slots.
        dest.writeParcelable(this.att_chat_group, flags);
        dest.writeParcelable(this.att_bookroom,flags);
        dest.writeParcelable(this.att_appdownload,flags);
    }

    /**
     * Reads fields in the order writeToParcel writes them. Each payload is loaded with its own
     * class's ClassLoader so the nested Parcelable can be found.
     */
    protected Attachment(Parcel in) {
        this.attachmentType = in.readInt();
        this.att_subject = in.readParcelable(AttSubject.class.getClassLoader());
        this.att_topic = in.readParcelable(AttTopic.class.getClassLoader());
        this.att_note = in.readParcelable(AttNote.class.getClassLoader());
        this.att_chat_course = in.readParcelable(AttChatCourse.class.getClassLoader());
        this.att_notice = in.readParcelable(NoticeInfo.class.getClassLoader());
        this.att_notebook = in.readParcelable(NoteBook.class.getClassLoader());
        this.att_resource = in.readParcelable(AttResource.class.getClassLoader());
        this.att_region = in.readParcelable(Region.class.getClassLoader());
        this.att_course = in.readParcelable(AttCourse.class.getClassLoader());
        this.att_clouddisk = in.readParcelable(AttCloudDiskFile.class.getClassLoader());
        this.att_group = in.readParcelable(AttGroupInfo.class.getClassLoader());
        this.att_red_packet = in.readParcelable(AttRedPacket.class.getClassLoader());
        this.att_user = in.readParcelable(UserForwordInfo.class.getClassLoader());
        this.att_lesson = in.readParcelable(Att_CourseInfo.class.getClassLoader());
        this.att_chat_group = in.readParcelable(AttChatGroup.class.getClassLoader());
        this.att_bookroom = in.readParcelable(AttStudyRoom.class.getClassLoader());
        this.att_appdownload = in.readParcelable(AppDownLoadObj.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR field for Android to rebuild an Attachment from a
     * Parcel.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new AttachmentCreator();
}
