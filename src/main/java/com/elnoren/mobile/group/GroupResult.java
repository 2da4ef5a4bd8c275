package com.elnoren.mobile.group;

/**
 * The server's answer to a change of a group: the group as it now is.
 */
public class GroupResult {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

}
