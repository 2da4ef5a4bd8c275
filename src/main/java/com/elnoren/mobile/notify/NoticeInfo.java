/*
 * Holds one notice as parsed from server JSON and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, and NoticeInfoCreator builds instances from a parcel. Attachments exist in two
 * forms, a JSON string and a parsed list, and getList_attachment parses the string lazily.
 * Identity rests on id alone, so two notices with the same id are equal even when other fields
 * differ.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicImage;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeInfo implements Parcelable {
    private int id;
    private String title;
    private String content;
    private List<TopicImage> imgs;

    private int createrId;
    private String createrName;
    private String logo;

    /**
     * Class recipients held as one string. getToNameStr places it before the names in toNames.
     */
    private String toclazzs;
    private List<String> toNames;

    private int praise_count, reply_count, isPraise;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean praiseing = false;
    private int count_all, count_read;
    /**
     * NoticeManager.countUnread treats 0 as unread.
     */
    private int isread;
    /**
     * NoticeManager treats 0 as pending and 1 as sent. Any other value falls into neither of its
     * lists.
     */
    private int send_sign;
    private int sourceType;
    private String shareUrl;

    private long insertTime;

    private String tag;
    private List<PraiseUser> praise_users;
    /**
     * Parsed form of attachment. While it is null, getList_attachment fills it from the JSON
     * string on the next call.
     */
    private ArrayList<Attachment> list_attachment;
    /**
     * Attachments as a JSON list string, the source that list_attachment is parsed from.
     */
    private String attachment;

    public NoticeInfo(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only misaligns every later read.
     */
    protected NoticeInfo(Parcel in) {
        id = in.readInt();
        logo = in.readString();
        title = in.readString();
        content = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        imgs = in.createTypedArrayList(TopicImage.CREATOR);
        send_sign = in.readInt();
        createrId = in.readInt();
        count_all = in.readInt();
        count_read = in.readInt();
        insertTime = in.readLong();
        createrName = in.readString();
        toNames = in.createStringArrayList();
        toclazzs = in.readString();
        isread = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        praise_users = in.createTypedArrayList(PraiseUser.CREATOR);
        praiseing = in.readByte() != 0;
        list_attachment = in.createTypedArrayList(Attachment.CREATOR);
        attachment = in.readString();
        tag = in.readString();
        sourceType = in.readInt();
        shareUrl = in.readString();
    }


    /**
     * Used by Android to rebuild NoticeInfo objects from a Parcel and to create typed arrays of
     * them.
     */
    public static final Creator<NoticeInfo> CREATOR = new NoticeInfoCreator();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public List<TopicImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<TopicImage> imgs) {
        this.imgs = imgs;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public int getCount_all() {
        return count_all;
    }

    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSend_sign() {
        return send_sign;
    }

    public void setSend_sign(int send_sign) {
        this.send_sign = send_sign;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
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

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Parses attachment with Gson on the first call and caches the list. After that, later changes
     * to attachment are not reflected. With no list and a null or empty string it returns null, so
     * callers must check.
     */
    public ArrayList<Attachment> getList_attachment() {
        if(list_attachment == null)
        {

            if (!TextUtils.isEmpty(attachment)) {
                // AttachmentListType supplies the full generic list type Gson needs, because the
                // element type is erased at runtime.
                Type listType = new AttachmentListType(this).getType();
               list_attachment = new Gson().fromJson(attachment, listType);
            }

        }
        return list_attachment;
    }

    public void setList_attachment(ArrayList<Attachment> list_attachment) {
        this.list_attachment = list_attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<String> getToNames() {
        return toNames;
    }

    /**
     * Joins toclazzs and each name with a 、 separator, then drops the trailing one. For example,
     * toclazzs A with names B and C gives A、B、C. With neither present it returns an empty string.
     */
    public String getToNameStr() {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(toclazzs)){
            sb.append(toclazzs).append("、");
        }
        if(toNames != null && !toNames.isEmpty()){
            for(String name : toNames){
                sb.append(name).append("、");
            }
        }
        // Every append adds exactly one separator character, so removing the last character
        // removes only the trailing separator.
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length()-1);
        }

        return sb.toString();
    }

    public void setToNames(List<String> toNames) {
        this.toNames = toNames;
    }


    /**
     * Picks a display title: the title if it is non-empty, otherwise the content, otherwise an
     * empty string. Content longer than 50 characters is cut to its first 45 plus three dots, so
     * 60 characters give 45 plus the dots, while 50 characters are returned whole.
     */
    public String createTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else if (!TextUtils.isEmpty(content)) {
            if (content.length() > 50) {
                return content.substring(0, 45) + "...";
            } else {
                return content;
            }
        } else if (imgs != null && !imgs.isEmpty()) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(logo);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeTypedList(imgs);
        dest.writeInt(send_sign);
        dest.writeInt(createrId);
        dest.writeInt(count_all);
        dest.writeInt(count_read);
        dest.writeLong(insertTime);
        dest.writeString(createrName);
        dest.writeStringList(toNames);
        dest.writeString(toclazzs);
        dest.writeInt(isread);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeTypedList(praise_users);
        dest.writeByte(praiseing ? (byte)1 : 0);
        // Writes the parsed list as well as the string, so a copy read back already holds any list
        // that was filled, and needs no parsing.
        dest.writeTypedList(list_attachment);
        dest.writeString(attachment);
        dest.writeString(tag);
        dest.writeInt(sourceType);
        dest.writeString(shareUrl);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only id and the exact runtime class, so a subclass instance never equals a
        // plain NoticeInfo.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NoticeInfo that = (NoticeInfo) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: the id itself serves as the hash.
        return id;
    }
}
