/*
 * Extends Note with what readers see: the author's id, name and picture, a photo, school and
 * notebook names, a share link, time texts, and the praise, reply and read counts with the
 * praising users. In a parcel, Note's own fields come first and the fields added here follow in a
 * fixed order. convertFromNote turns a plain Note into a NoteInfo by copying its fields.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;

import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A note as the server shows it to readers: the note itself plus its author, notebook, praise,
 * reply and read counts. Gson fills it by field name. The last reply and the author's flowers are
 * filled on the list screens and do not travel through the parcel.
 */
public class NoteInfo extends Note {

    private String createrId;
    private String createrName;
    private String createrPic;
    private String photo;
    private String schoolname;
    private String notebookName;
    private String shareUrl;
    private String updateTimeStr;
    private String updateText;
    private int praise_count;
    private int reply_count;
    private int isPraise;
    private int readCount;
    private int readPersonCount;
    /**
     * Starts false and travels through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean praiseing = false;
    private List<PraiseUser> praise_users;
    /**
     * No setter here, so in this class it is filled only by Gson's field-by-name parsing.
     */
    private LastReply lastReply;
    /**
     * transient keeps it out of Java serialization, and Gson skips transient fields by default, so
     * only setFlowerData sets it.
     */
    private transient UserFlowerData flowerData;

    public NoteInfo() {
    }

    protected NoteInfo(Parcel in) {
        // super(in) must run first: Note's fields lead the parcel, and the reads below continue at
        // the point where Note's constructor stopped.
        super(in);
        createrId = in.readString();
        createrName = in.readString();
        createrPic = in.readString();
        photo = in.readString();
        schoolname = in.readString();
        notebookName = in.readString();
        shareUrl = in.readString();
        updateTimeStr = in.readString();
        updateText = in.readString();
        praise_count = in.readInt();
        reply_count = in.readInt();
        isPraise = in.readInt();
        readCount = in.readInt();
        readPersonCount = in.readInt();
        praiseing = in.readByte() != 0;
        // Pairs with writeTypedList below; a null list is written as a marker that
        // createTypedArrayList turns back into null, so a null list stays null.
        praise_users = in.createTypedArrayList(PraiseUser.CREATOR);
    }

    /**
     * A parcel reader that looks up CREATOR on NoteInfo gets a NoteInfo back, with both Note's
     * fields and the fields added here.
     */
    public static final Creator<NoteInfo> CREATOR = new NoteInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Note writes its fields first, which is the order the parcel constructor reads them back
        // in.
        super.writeToParcel(dest, flags);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(createrPic);
        dest.writeString(photo);
        dest.writeString(schoolname);
        dest.writeString(notebookName);
        dest.writeString(shareUrl);
        dest.writeString(updateTimeStr);
        dest.writeString(updateText);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(isPraise);
        dest.writeInt(readCount);
        dest.writeInt(readPersonCount);
        dest.writeByte((byte) (praiseing ? 1 : 0));
        dest.writeTypedList(praise_users);
    }

    /**
     * A NoteInfo holding the note's own fields; the author fields stay empty.
     */
    public static NoteInfo convertFromNote(Note note) {
        // Only the fields listed below carry over; the author fields, counts and praise users keep
        // their defaults of null, 0 and false.
        NoteInfo info = new NoteInfo();
        info.setCid(note.getCid());
        info.setNotebookCid(note.getNotebookCid());
        info.setTitle(note.getTitle());
        info.setContent(note.getContent());
        info.setCreateTime(note.getCreateTime());
        info.setUpdateTime(note.getUpdateTime());
        info.setVersion(note.getVersion());
        info.setEditStatus(note.getEditStatus());
        info.setTop(note.getTop());
        info.setType(note.getType());
        info.setSort(note.getSort());
        info.setAttachment(note.getAttachment());
        // The image list is copied into a new ArrayList, so adding or removing images on one
        // object leaves the other's list unchanged; the NoteImage objects themselves are shared,
        // and a null list stays null.
        if (note.getImgs() != null) {
            info.setImgs(new ArrayList<NoteImage>(note.getImgs()));
        }
        return info;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterPic() {
        return createrPic;
    }

    public void setCreaterPic(String createrPic) {
        this.createrPic = createrPic;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public String getUpdateText() {
        return updateText;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public UserFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(UserFlowerData flowerData) {
        this.flowerData = flowerData;
    }
}
