/*
 * Holds one message category with counts, texts and an extend_param string, and passes it as a
 * Parcelable. Two values are computed lazily and cached: getUniqueId joins id and extend_param,
 * and getExtendObj parses extend_param into a ChatCourseInfo when type is 2. Both caches are
 * parcelled as they stand, so values never computed travel as null and are rebuilt by their
 * getters after reading.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class MessageSpecies implements Parcelable {

    private int id;

    private int type;

    private String name;

    private String subtitle;

    private String logo;

    private int noRead;

    /**
     * The no-arg constructor leaves this at -1; the Parcel constructor overwrites it with the
     * value that was written.
     */
    private int allCount = -1; //默认-1

    private String extend_param;

    private long updateTime;

    private String uniqueId;

    public MessageSpecies() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUniqueId() {
        // Built once and cached: id 5 with extend_param "abc" gives "5_uniqueId_abc", and a null
        // extend_param gives "5_uniqueId_null". Later changes to id or extend_param do not update
        // a value that is already cached.
        if(TextUtils.isEmpty(uniqueId)){
            uniqueId = id+"_uniqueId_"+extend_param;
        }
        return uniqueId;
    }

    /**
     * Cache for getExtendObj, set only by that parse or by reading a parcel.
     */
    private Parcelable extendObj;

    // type 2 carries a ChatCourseInfo as JSON in extend_param, parsed lazily
    public Parcelable getExtendObj() {
        // For any type other than 2, this returns null unless a parcel supplied the object.
        if(extendObj == null
                && !TextUtils.isEmpty(extend_param)
                && type == 2){
            // Uses a plain Gson, not an Expose-only one. Malformed JSON throws from here. A null
            // parse result leaves extendObj null, so the parse runs again on the next call.
            extendObj = new Gson().fromJson(extend_param,ChatCourseInfo.class);
        }
        return extendObj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAllCount() {
        return allCount;
    }

    public String getExtend_param() {
        return extend_param;
    }

    public void setExtend_param(String extend_param) {
        this.extend_param = extend_param;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public static final Creator<MessageSpecies> CREATOR = new MessageSpeciesCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly; uniqueId and extendObj are written as
        // currently cached, so either may be null.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeString(this.logo);
        dest.writeInt(this.noRead);
        dest.writeInt(this.allCount);
        dest.writeLong(this.updateTime);
        dest.writeString(this.extend_param);
        dest.writeString(this.uniqueId);
        dest.writeParcelable(this.extendObj,flags);
    }

    protected MessageSpecies(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.subtitle = in.readString();
        this.logo = in.readString();
        this.noRead = in.readInt();
        this.allCount = in.readInt();
        this.updateTime = in.readLong();
        this.extend_param = in.readString();
        this.uniqueId = in.readString();
        // Uses ChatCourseInfo's class loader, the only type getExtendObj ever creates.
        this.extendObj = in.readParcelable(ChatCourseInfo.class.getClassLoader());
    }

}
