/*
 * Data object for a note with three uses: Gson fills it from server JSON, it is parcelled between
 * screens, and NoteDao.updateNote compares it. equals looks only at the fields a user edits, and
 * hashCode uses cid alone so equal notes hash alike. compareTo delegates to NoteSortComparator.
 * getNoteTitle and getAllImgsFromContent parse content through ContentItems, which may query the
 * local image table, so both need a Context.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇笔记：本地表 note 的一行，也是服务器返回的笔记 JSON（Gson 按字段名读取）。
 * editStatus 0 已同步, 1 已修改, 2 已删除, 3 新建。正文中的图片以 NoteImage.getString() 的标记存放。
 */
public class Note implements Parcelable, Comparable<Note>, Cloneable {

    private String cid;
    private String notebookCid;
    private String title;
    private String content;
    private long createTime;
    private long updateTime;
    private int version;
    private int editStatus;
    private int top;
    private int type;
    private double sort;
    private ArrayList<Attachment> attachment;
    private ArrayList<NoteImage> imgs;

    public Note() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one side must be added at
     * the same place in the other.
     */
    protected Note(Parcel in) {
        cid = in.readString();
        notebookCid = in.readString();
        title = in.readString();
        content = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        version = in.readInt();
        editStatus = in.readInt();
        top = in.readInt();
        type = in.readInt();
        sort = in.readDouble();
        // Typed lists come back through each element's CREATOR, and a list written as null comes
        // back null.
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        imgs = in.createTypedArrayList(NoteImage.CREATOR);
    }

    /**
     * Android requires this public static field named CREATOR to unparcel a Note.
     */
    public static final Creator<Note> CREATOR = new NoteCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(notebookCid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(version);
        dest.writeInt(editStatus);
        dest.writeInt(top);
        dest.writeInt(type);
        dest.writeDouble(sort);
        dest.writeTypedList(attachment);
        dest.writeTypedList(imgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as NoteSortComparator: top notes first, then the newest update.
     */
    @Override
    public int compareTo(Note another) {
        // Builds a fresh comparator on each call, so compareTo and sorting with NoteSortComparator
        // give the same order.
        return new NoteSortComparator().compare(this, another);
    }

    /**
     * Equal when the fields a user edits, its cards included, are the same (the edit status aside),
     * so NoteDao.updateNote skips writes that change nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Note)) {
            return false;
        }
        Note other = (Note) o;
        // cid alone is compared null-sensitively, while the other strings treat null and empty as
        // the same. version, editStatus, the times and imgs are left out, so a note whose only
        // change is its sync status or timestamps equals its old self.
        return TextUtils.equals(cid, other.cid)
                && TextUtils.equals(emptyIfNull(notebookCid), emptyIfNull(other.notebookCid))
                && TextUtils.equals(emptyIfNull(title), emptyIfNull(other.title))
                && TextUtils.equals(emptyIfNull(content), emptyIfNull(other.content))
                && top == other.top
                && type == other.type
                && Double.compare(sort, other.sort) == 0
                && TextUtils.equals(cardsJson(attachment), cardsJson(other.attachment));
    }

    @Override
    public int hashCode() {
        // Equal notes always have equal cid, so hashing cid alone is consistent with equals; a
        // null cid hashes to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** The cards as NoteDao stores them; none and an empty list are alike. */
    private static String cardsJson(List<Attachment> cards) {
        // Cards compare as JSON text, so the same cards in a different order are unequal; a new
        // Gson is built on each call.
        return cards == null || cards.isEmpty() ? "" : new Gson().toJson(cards);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field shallowly. The two lists are then copied, so adding
            // to or removing from the clone's lists leaves the original's alone, though the
            // elements are still shared.
            Note copy = (Note) super.clone();
            if (attachment != null) {
                copy.attachment = new ArrayList<>(attachment);
            }
            if (imgs != null) {
                copy.imgs = new ArrayList<>(imgs);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because Note implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * The title, or the first line of the plain text when the title is empty.
     */
    public String getNoteTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Parsing with ContentItems drops the image markers, and a null content parses as an empty
        // string.
        ContentItems items = new ContentItems(context);
        items.setContentText(content);
        // trim runs before the line split: a blank first line followed by "  Hello" and then
        // "World" gives "Hello". Text without a newline is returned whole.
        String text = items.getTxtContentText().trim();
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    /**
     * Every image marked in the content, with what the local image table knows of it.
     */
    public List<NoteImage> getAllImgsFromContent(Context context) {
        // Each image comes from the local image table by its code when a row exists; otherwise it
        // is a new NoteImage holding just the code. Positions are numbered from 0 in content
        // order.
        ContentItems items = new ContentItems(context);
        items.setContentText(content);
        return items.getAllNoteImages();
    }

    public Attachment getAttachment0() {
        // Returns null for both a null and an empty list, so callers need only one check.
        if (attachment == null || attachment.isEmpty()) {
            return null;
        }
        return attachment.get(0);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    /**
     * Returns the field itself, not a copy, typed as List although the setter takes an ArrayList.
     */
    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<NoteImage> imgs) {
        this.imgs = imgs;
    }
}
