/*
 * Gson fills id, name, downUrl and the nested children from the chapter JSON. The download flag is
 * set by the app.
 */
package com.elnoren.mobile.downloadspecial.bean;

import java.util.List;

/**
 * 专题的一个章节（children 为其子章节）；downUrl 为章节压缩包地址，没有时不能下载。
 */
public class ChildrenBean {
    private int id;
    private String name;
    private String downUrl;
    private List<ChildrenBean> children;
    /**
     * transient keeps Gson from reading or writing this field, so it is false after parsing until
     * setDownload is called.
     */
    private transient boolean download;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
