package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

/**
 * A group or a group folder in one sorted list, ordered by its sort value (smallest first).
 */
public class SortableGroupItem implements Comparable<SortableGroupItem> {

    private final int sort;
    private final Group group;
    private final GroupFolder folder;

    public SortableGroupItem(int sort, Group group, GroupFolder folder) {
        this.sort = sort;
        this.group = group;
        this.folder = folder;
    }

    public Group getGroup() {
        return group;
    }

    public GroupFolder getFolder() {
        return folder;
    }

    @Override
    public int compareTo(SortableGroupItem another) {
        return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
    }
}
