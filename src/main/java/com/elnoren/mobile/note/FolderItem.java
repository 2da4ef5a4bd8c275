/*
 * Plain value holder for a folder offered as a move target; it has no behaviour beyond getters and
 * setters.
 */
package com.elnoren.mobile.note;

/**
 * A folder as a move target: its cid, name and visibility.
 */
public class FolderItem {

    private String cid;
    private String folderName;
    /**
     * Held as a raw int; nothing here checks its range.
     */
    private int openedState;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }
}
