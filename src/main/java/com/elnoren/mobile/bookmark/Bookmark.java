/*
 * Plain bean for one saved bookmark; create() gives a fresh one with a unique id and a timestamp,
 * and BookmarkDao stores every field in a column of the same name.
 */
package com.elnoren.mobile.bookmark;

import java.util.UUID;

/**
 * 一条收藏：课程与章节、摘录的内容、专题页和章节页的本地地址、类型（3 在线课程章节，4 离线章节）、收藏时间。
 */
public class Bookmark {

    /**
     * Primary key in BookmarkDao; saving another bookmark with the same id replaces the stored
     * one.
     */
    private String id;
    private String puid;
    private String courseId;
    private String courseName;
    private String chapterId;
    private String chapterName;
    private String content;
    private String specialUrl;
    private String chapterUrl;
    /**
     * Nothing here checks type against the documented values 3 and 4; any int is kept.
     */
    private int type;
    /**
     * Milliseconds since the epoch, as System.currentTimeMillis returns them when the bookmark is
     * made by create().
     */
    private long insertTime;

    /** 新的收藏：随机 id，收藏时间为现在。 */
    public static Bookmark create() {
        Bookmark bookmark = new Bookmark();
        // A random type-4 UUID in its standard 36-character text form with hyphens.
        bookmark.setId(UUID.randomUUID().toString());
        bookmark.setInsertTime(System.currentTimeMillis());
        return bookmark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }
}
