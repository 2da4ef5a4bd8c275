/*
 * Plain bean for one item a friend shared, with no behaviour of its own. SharedDataFragment shows
 * uname and title together as one row and opens interfdetailurl only when it is non-empty.
 */
package com.elnoren.mobile.attention.model;

/**
 * 好友分享的一条资料：分享人、标题、类型、来源、书籍号和详情页地址。
 */
public class SharedData {

    private String uid;
    private String uname;
    private String title;
    private int type;
    private int source;
    private String bookuid;
    /**
     * Detail page address; SharedDataFragment ignores a tap on an item when this is null or empty.
     */
    private String interfdetailurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getBookuid() {
        return bookuid;
    }

    public void setBookuid(String bookuid) {
        this.bookuid = bookuid;
    }

    public String getInterfdetailurl() {
        return interfdetailurl;
    }

    public void setInterfdetailurl(String interfdetailurl) {
        this.interfdetailurl = interfdetailurl;
    }
}
