/*
 * A plain mutable holder for one share, whose fields start as null or 0 and are never checked.
 * ShareHelper's system share uses subject as the subject and joins content and url into the text.
 */
package com.elnoren.share.document;

/**
 * What is shared: a kind (type), a subject, text, a link and an image.
 */
public class ShareBean {
    private int type;
    private String subject;
    private String content;
    private String url;
    private String imgPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
