/*
 * Holds one library entry, its category, key, JSON content, owner, unit and folder, and may hold
 * child entries so folders form a tree. It travels between components as a Parcelable that writes
 * the scalar fields in a fixed order and then the children through the same CREATOR, so a folder
 * is copied with its whole subtree.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一条订阅资源（专题、课程、文件夹、应用、报纸等）：cataid 分类，key 分类内的标识，
 * content 为该分类对象的 JSON 文本（由 ResourceUtils.parseContent 解析），cfid 所在文件夹。
 * parent 只在内存中指向上级文件夹，不序列化。
 */
public class Resource implements Parcelable {

    private String id;
    private String cataid;
    private String cataName;
    private String key;
    private String content;
    private String owner;
    private String unitId;
    /**
     * Written with writeLong and read with readLong; pairing it with an int call on either side
     * would misread every field after it.
     */
    private long cfid;
    private int order;
    private int topsign;
    private int praiseCnt;
    private int subscriberCnt;
    private List<Resource> subResource;
    /**
     * Nested entries rebuilt from a Parcel also have parent null, so code that needs these links
     * must set them again by walking subResource.
     */
    private transient Resource parent;

    public Resource() {
    }

    /**
     * Reads twelve scalar fields in writeToParcel's order and then the child list; the two sides
     * must match field for field, as the Parcel stores only values.
     */
    protected Resource(Parcel in) {
        id = in.readString();
        cataid = in.readString();
        cataName = in.readString();
        key = in.readString();
        content = in.readString();
        owner = in.readString();
        unitId = in.readString();
        cfid = in.readLong();
        order = in.readInt();
        topsign = in.readInt();
        praiseCnt = in.readInt();
        subscriberCnt = in.readInt();
        // A null list written by writeTypedList reads back as null, not as an empty list, so
        // callers must still check for null after a trip.
        subResource = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cataid);
        dest.writeString(cataName);
        dest.writeString(key);
        dest.writeString(content);
        dest.writeString(owner);
        dest.writeString(unitId);
        dest.writeLong(cfid);
        dest.writeInt(order);
        dest.writeInt(topsign);
        dest.writeInt(praiseCnt);
        dest.writeInt(subscriberCnt);
        dest.writeTypedList(subResource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Resource> CREATOR = new ResourceCreator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public int getSubscriberCnt() {
        return subscriberCnt;
    }

    public void setSubscriberCnt(int subscriberCnt) {
        this.subscriberCnt = subscriberCnt;
    }

    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    /**
     * 同一分类下 key 相同即为同一资源。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Resource)) return false;
        Resource that = (Resource) o;
        // Only cataid and key count: a local copy with no server id yet equals the copy the server
        // answered with its id set, and two null cataids or two null keys match each other.
        return (cataid == null ? that.cataid == null : cataid.equals(that.cataid))
                && (key == null ? that.key == null : key.equals(that.key));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike; e.g. cataid "a" (hash
        // 97) with key null gives 31 * 97 + 0 = 3007, and both null gives 0.
        return 31 * (cataid == null ? 0 : cataid.hashCode()) + (key == null ? 0 : key.hashCode());
    }
}
