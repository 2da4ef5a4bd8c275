package com.elnoren.mobile.rss;

/**
 * A channel the user keeps in his library: the channel, its site id and the owner and unit it is kept for.
 */
public class RssCollectionsInfo extends RssChannelInfo {

    private String siteId;
    private String owner;
    private String unitId;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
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
}
