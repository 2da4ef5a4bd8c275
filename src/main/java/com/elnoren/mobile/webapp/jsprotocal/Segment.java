/*
 * Plain data holder for one tab of a segmented control: its caption, the option string run when it
 * is tapped, and its position.
 */
package com.elnoren.mobile.webapp.jsprotocal;

/**
 * 分栏按钮中的一栏：标题、点击时执行的 option 和序号。
 */
public class Segment {

    private String title;
    private String option;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
