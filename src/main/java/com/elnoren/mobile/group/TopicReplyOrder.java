package com.elnoren.mobile.group;

/**
 * The reply order a user chose for a topic (or a notice by type).
 */
public class TopicReplyOrder {

    private int id;
    private int type;
    private int orders;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
