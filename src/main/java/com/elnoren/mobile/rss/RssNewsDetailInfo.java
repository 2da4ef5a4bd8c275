/*
 * A plain getter and setter bean for an article's id, title, body content and url. It does no
 * validation, so any field is null until it is set.
 */
package com.elnoren.mobile.rss;

/**
 * The detail of one article, as the reader opens it.
 */
public class RssNewsDetailInfo {

    private String id;
    private String title;
    /**
     * Holds the article body as a single string.
     */
    private String content;
    private String url;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
