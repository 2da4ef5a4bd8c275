/*
 * Record of a place content was forwarded to earlier, kept so it can be offered again: an id, the
 * owner userId, a targetType code, the target as a JSON string and an update time. Four transient
 * fields hold the target as an object, a Group, NoteBook, folder Resource or ConversationInfo, for
 * use in memory.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;
/**
 * A place content was forwarded to before (group, notebook, folder or conversation) kept to offer again.
 */
public class ForwardHistory {

    private String id;
    private String userId;
    private int targetType;
    private String json;
    private long updateTime;
    /**
     * transient keeps these four out of any serialization that honours the modifier, so a reloaded
     * record has them null until a caller sets them; the class itself does not tie them to
     * targetType.
     */
    private transient Group group;
    private transient NoteBook noteBook;
    private transient Resource folder;
    private transient ConversationInfo conversationInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public Resource getFolder() {
        return folder;
    }

    public void setFolder(Resource folder) {
        this.folder = folder;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

}
