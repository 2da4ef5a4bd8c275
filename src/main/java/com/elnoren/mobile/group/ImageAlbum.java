package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.List;

/**
 * A folder of images on the device.
 */
public class ImageAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    private String folderId;
    private String name;
    private String path;
    private List<ImageItem> images;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public List<ImageItem> getImageList() {
        return images;
    }
}
