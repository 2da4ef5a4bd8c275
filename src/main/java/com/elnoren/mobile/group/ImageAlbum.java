/*
 * Describes one image folder as a Serializable value with getters and setters. The full
 * constructor replaces a null image list with an empty one and takes count from the list's size.
 * setImages and setCount change the two separately, so count matches the list only while callers
 * keep them in step.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images on the device: its id, name, path, images and their count, and whether the
 * picker shows it now.
 */
public class ImageAlbum implements Serializable {

    /**
     * A fixed serial version keeps stored albums readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String folderId;
    private String name;
    private String path;
    private List<ImageItem> images = new ArrayList<ImageItem>();
    private int count;
    private int selected;

    public ImageAlbum() {
    }

    public ImageAlbum(String name, String path, List<ImageItem> images, int selected) {
        this.name = name;
        this.path = path;
        // A null list becomes an empty list, so the size read on the next line cannot throw. For
        // example, a null list gives a count of 0.
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        this.count = this.images.size();
        this.selected = selected;
    }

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

    /**
     * Returns the same list object as getImages, so changes made through either getter are seen by
     * both.
     */
    public List<ImageItem> getImageList() {
        return images;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
