package com.elnoren.mobile.note;

/**
 * How a note's comments are listed: orders 0 oldest first, 1 newest first.
 */
public class NoteReplyOrder {

    private String cid;
    private int type;
    private int orders;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
