/*
 * Holds one recent-view row as plain fields with getters and setters, with no checks. The viewed
 * resource is identified by cataid and key and is carried as text, not as a Resource object.
 */
package com.elnoren.mobile.resource.ui;

/**
 * 最近浏览记录的一行：用户、资源分类与 key、资源的 Gson 文本和浏览时间。
 */
public class ResourceLog {
    private String userId;
    private String cataid;
    private String key;
    /**
     * Only the text is kept here, and readers must parse it back into a resource themselves.
     */
    private String resourceJson;
    private long updateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
