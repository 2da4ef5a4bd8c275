/*
 * A plain bean that RssChannelOnlineLoadTask fills with Gson from each element of the JSON list,
 * and that RssSiteDao stores as Gson text. The field names therefore double as the JSON keys.
 */
package com.elnoren.mobile.rss;

/**
 * One article or issue of a channel.
 */
public class RssChannelItemInfo {

    /**
     * Together with the channel uuid, this id keys the cached row in RssSiteDao. Saving an item
     * whose id is already kept rewrites that row.
     */
    private String id;
    private String title;
    private String iphCover;
    private String url;
    /**
     * Kept as the string the server sends, and nothing here parses it.
     */
    private String pubDate;
    private String reVersion;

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

    public String getIphCover() {
        return iphCover;
    }

    public void setIphCover(String iphCover) {
        this.iphCover = iphCover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getReVersion() {
        return reVersion;
    }

    public void setReVersion(String reVersion) {
        this.reVersion = reVersion;
    }
}
