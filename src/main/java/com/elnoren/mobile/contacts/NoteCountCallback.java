/*
 * Copies per-friend note counts from the reply to loadNoteCounts into each friend's res count. It
 * then hands the shared friendList, not the raw result, to the listener.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsgList;

import java.util.List;

class NoteCountCallback extends BaseTask {
    final TaskListener listener;
    final FriendListManager manager;

    NoteCountCallback(FriendListManager _friendListManager, TaskListener _taskListener) {
        super();
        this.manager = _friendListManager;
        this.listener = _taskListener;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList msg = (TMsgList) result;
        List noteCounts = msg.getMsg();
        if (msg.getResult() == 1 && noteCounts != null) {
            for (ContactPersonInfo info : FriendListManager.friendList) {
                // The count is reset first, so a friend missing from the reply ends up with 0.
                info.setResCount(0);
                for (Object item : noteCounts) {
                    FriendNoteInfo noteInfo = (FriendNoteInfo) item;
                    if (info.getUid().equals(noteInfo.getUid())) {
                        info.setResCount(noteInfo.getNoteCount());
                        // A matched item is removed so later friends scan a shorter list; the
                        // inner loop breaks immediately, so iteration does not continue over the
                        // changed list.
                        noteCounts.remove(noteInfo);
                        break;
                    }
                }
            }
        }
        if (listener != null) {
            listener.onPostExecute(FriendListManager.friendList);
        }
    }
}
