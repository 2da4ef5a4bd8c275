package com.elnoren.mobile.rss;

/**
 * A channel category of the newspaper and RSS reader.
 */
public class RssCataInfo {

    private String cataId;
    private String cataName;
    private int resourceType;

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
