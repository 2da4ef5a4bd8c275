/*
 * Holds one search record, with separate getters and setters for each field.
 */
package com.elnoren.mobile.search;

/**
 * 一条搜索记录：关键词、搜索类型、搜索次数和最近一次搜索的时间。
 * count/time/type 与 searchCount/searchTime/searchType 是同一字段的两种叫法。
 */
public class SearchHistory {

    /**
     * The id is 0 until the DAO inserts the record, and the DAO's update uses a positive id to
     * decide whether to match by id.
     */
    private long id;
    private String keyword;
    /**
     * The DAO stores this as the type column, which it uses to filter queries and deletes.
     */
    private int searchType;
    private int searchCount;
    /**
     * queryByType sorts on this value, most recent first.
     */
    private long searchTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public int getType() {
        return searchType;
    }

    public void setType(int type) {
        this.searchType = type;
    }

    public int getCount() {
        return searchCount;
    }

    public void setCount(int count) {
        this.searchCount = count;
    }

    public long getTime() {
        return searchTime;
    }

    public void setTime(long time) {
        this.searchTime = time;
    }
}
