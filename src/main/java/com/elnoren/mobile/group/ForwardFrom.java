package com.elnoren.mobile.group;

import java.util.ArrayList;

/**
 * Where forwarded content came from and what it carries.
 */
public class ForwardFrom {

    private int type;
    private int source_type;
    private ArrayList<Attachment> attachment;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

}
