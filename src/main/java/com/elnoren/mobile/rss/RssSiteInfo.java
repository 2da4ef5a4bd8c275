/*
 * Mirrors one tb_rss_site row as SiteRowMapper reads it. id comes from the item_id column, the
 * item itself is kept as Gson text in itemJson, and RssSiteDao.list parses that text back into
 * RssChannelItemInfo.
 */
package com.elnoren.mobile.rss;

/**
 * A cached article or issue of one channel, with the users who have read it (comma separated).
 */
public class RssSiteInfo {

    private String id;
    private String channelUuid;
    private String itemJson;
    /**
     * Holds user ids separated by commas without spaces, e.g. "u1,u2". addReadUser wraps both the
     * list and the id in commas to test membership, so ",u1,u2," contains ",u2,".
     */
    private String alreadyReadedUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelUuid() {
        return channelUuid;
    }

    public void setChannelUuid(String channelUuid) {
        this.channelUuid = channelUuid;
    }

    public String getItemJson() {
        return itemJson;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }

    public String getAlreadyReadedUsers() {
        return alreadyReadedUsers;
    }

    public void setAlreadyReadedUsers(String alreadyReadedUsers) {
        this.alreadyReadedUsers = alreadyReadedUsers;
    }
}
