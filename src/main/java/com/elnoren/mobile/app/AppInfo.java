/*
 * Carries one app entry between screens as a Parcelable and, through Gson in AppInfoDao, as stored
 * JSON; the fields are plain get/set pairs with no checks. The parcel constructor and
 * writeToParcel must keep the same order: eleven strings from aid to unitId, then six ints from
 * loginId to resourceType. Adding a field means adding it at the same place in both, or every
 * later value is read into the wrong field.
 */
package com.elnoren.mobile.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个应用（资源中的应用类条目）：应用号、名称、作者、简介、地址、图标、所属分类与单位、
 * 打开方式（是否需要登录、登录方式、是否用客户端工具栏）以及排序。
 */
public class AppInfo implements Parcelable {

    private String aid;
    private String appId;
    private String name;
    private String author;
    private String description;
    private String url;
    private String logoUrl;
    /**
     * AppInfoDao files records under its own cataId, not this field, so this value only travels
     * inside the stored JSON.
     */
    private String cataId;
    /**
     * owner, together with aid and unitId, forms the row key in AppInfoDao, where a null value is
     * stored and matched as the empty string.
     */
    private String owner;
    private String unit;
    private String unitId;
    private int loginId;
    private int needLogin;
    private int useClientTool;
    private int available;
    /**
     * AppInfoDao copies this value into its appOrder column as well as keeping it inside the JSON
     * content.
     */
    private int order;
    private int resourceType;

    /**
     * No-argument constructor for filling by setters; Gson also uses it when AppInfoDao turns
     * stored JSON back into an AppInfo.
     */
    public AppInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; it is reached through
     * CREATOR when Android unparcels an AppInfo.
     */
    protected AppInfo(Parcel in) {
        aid = in.readString();
        appId = in.readString();
        name = in.readString();
        author = in.readString();
        description = in.readString();
        url = in.readString();
        logoUrl = in.readString();
        cataId = in.readString();
        owner = in.readString();
        unit = in.readString();
        unitId = in.readString();
        loginId = in.readInt();
        needLogin = in.readInt();
        useClientTool = in.readInt();
        available = in.readInt();
        order = in.readInt();
        resourceType = in.readInt();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here; Parcel.writeString records a null and readString gives it back
        // as null.
        dest.writeString(aid);
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(logoUrl);
        dest.writeString(cataId);
        dest.writeString(owner);
        dest.writeString(unit);
        dest.writeString(unitId);
        dest.writeInt(loginId);
        dest.writeInt(needLogin);
        dest.writeInt(useClientTool);
        dest.writeInt(available);
        dest.writeInt(order);
        dest.writeInt(resourceType);
    }

    /**
     * The static CREATOR field is what Android looks up when unparcelling; it is backed by an
     * AppInfoCreator.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new AppInfoCreator();
}
