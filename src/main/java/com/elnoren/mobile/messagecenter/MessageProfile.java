/*
 * Plain holder for one pushed message. Being Serializable lets it travel whole in an Intent extra
 * or a Bundle.
 */
package com.elnoren.mobile.messagecenter;

import java.io.Serializable;

/**
 * 一条推送消息：标题、内容，以及点开时打开的地址（可为空）。
 */
public class MessageProfile implements Serializable {
    private String title;
    private String content;
    /**
     * Nothing here checks the address; callers decide what a null or empty value means.
     */
    private String url;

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
