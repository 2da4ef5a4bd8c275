package com.elnoren.mobile.group;

import java.util.List;

/** A folder of groups, under the name the resource screens use (see widget.GroupFolder). */
public class GroupFolder extends com.elnoren.mobile.group.widget.GroupFolder {

    public GroupFolder() {
    }

    public GroupFolder(long id, int isFolder, String name, int sort, List<Group> list) {
        super(id, isFolder, name, sort, list);
    }
}
