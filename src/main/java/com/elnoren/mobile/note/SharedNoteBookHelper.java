/*
 * Supports shared notebooks. It loads a share group's people over the network and finds or creates
 * the user's root notebook named "共享" with opened state 3. Each time it writes that notebook it
 * asks NoteSyncManager to commit it.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.MobileApi;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.NetworkUtils;

import java.util.UUID;

public class SharedNoteBookHelper {
    private Context context;

    public SharedNoteBookHelper(Context context) {
        this.context = context;
    }

    public void loadContactPersons(String groupId, TaskCallback callback) {
        String url;
        // When offline no task runs and the callback is never called.
        if(NetworkUtils.isNetworkAvailable(context)) {
            url = MobileApi.getSharePeople(context, groupId);
            DataLoadTask<ContactPersonInfo> task = new DataLoadTask<ContactPersonInfo>(context, url, ContactPersonInfo.class, callback);
            task.execute();
        }
    }

    // 查找、同步共享笔记本
    public NoteBook getOrCreateSharedNoteBook() {
        // 如果没有，则新建，名称：共享
        NoteBook sharedBook = null;
        NoteBookDao noteBookDao = NoteBookDao.getInstance(context);
        if(sharedBook == null) {
            // A null parent limits the match to root notebooks (p_cid null or empty) and skips
            // edit status 2 and 4.
            sharedBook = noteBookDao.getNoteBookByName(null, "共享");
        }
        if(sharedBook == null) {
            sharedBook = new NoteBook();
            sharedBook.setName("共享");
            sharedBook.setOpenedState(3);
            // 先插入，再同步
            noteBookDao.insertNoteBook(sharedBook);
            // A fresh random UUID per request is passed as the task's debug info.
            String debugInfo = UUID.randomUUID().toString();
            NoteSyncManager.getInstance(context).requestSyncWith(debugInfo, "type_commit_notebook", sharedBook.getCid());
        } else {
            // A book that already has opened state 3 causes neither a write nor a sync request.
            if (sharedBook.getOpenedState() != 3) {
                sharedBook.setOpenedState(3);
                // 先更新，再同步
                noteBookDao.updateNoteBookIfChanged(sharedBook);
                String debugInfo = UUID.randomUUID().toString();
                NoteSyncManager.getInstance(context).requestSyncWith(debugInfo, "type_commit_notebook", sharedBook.getCid());
            }
        }

        return sharedBook;
    }
}
