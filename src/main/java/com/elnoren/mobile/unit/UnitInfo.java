/*
 * A serializable value object for one unit, passed between screens as an intent extra and stored
 * as JSON by UnitInfoManager.
 */
package com.elnoren.mobile.unit;

import java.io.Serializable;

/**
 * 用户所在单位（学校、图书馆）：fid、dxfid、名称、首页标题和登录方式。
 */
public class UnitInfo implements Serializable {

    /**
     * A fixed value keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * CitiesActivity fills this from the reply's "fid", and UnitInfoManager uses it as the
     * preferences key, so a unit without it cannot be saved.
     */
    private String id;
    private String dxfid;
    private String name;
    private String homepageTitle;
    private int loginType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHomepageTitle() {
        return homepageTitle;
    }

    public void setHomepageTitle(String homepageTitle) {
        this.homepageTitle = homepageTitle;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
