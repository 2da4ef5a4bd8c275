/*
 * A serializable category of groups, holding a numeric id, its display name and an int ispublic
 * value.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A category of groups.
 */
public class GroupCate implements Serializable {

    /**
     * Fixed so serialized copies stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String cateName;
    private int ispublic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

}
