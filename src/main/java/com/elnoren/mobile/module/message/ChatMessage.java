/*
 * Plain row object for the chat_message table that ChatMessageManager writes; each field maps to
 * the column of the same name.
 */
package com.elnoren.mobile.module.message;

/**
 * 本地保存的一条消息（学术资源分享来的内容）：id、标题、类型和内容 JSON。
 */
public class ChatMessage {

    /**
     * Primary key of the row, so saving another message with the same id replaces it.
     */
    private String id;
    private String title;
    private String type;
    private String content;
    /**
     * Milliseconds since the epoch; 0 means unset, and saveMessage stamps the current time.
     */
    private long time;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
