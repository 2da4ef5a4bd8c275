/*
 * Records the targets a user forwards to and reads them back per user. Each forward method wraps a
 * group, notebook, conversation or resource in a ForwardHistory with the current user's id, a
 * numeric target type (1 to 4 in that order), an id, a JSON copy and the current time. saveHistory
 * then replaces any older row with the same user, id and type. Reads go through ForwardHistoryDao,
 * filtered by the current user and a target type.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.dao.ForwardHistoryDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ForwardHistoryHelper {

    /**
     * A null group is ignored; otherwise it is wrapped in a one-element list for forwardGroups.
     */
    public void forwardGroup(Context context, Group group) {

        if (group == null) {
            return;
        }

        List<Group> groups = new ArrayList<Group>();
        groups.add(group);

        forwardGroups(context, groups);
    }

    public void forwardGroups(Context context, List<Group> groups) {

        // A null context, a null list or an empty list writes nothing.
        if (context == null || groups == null || groups.isEmpty()) {
            return;
        }

        // Any exception is printed and ends the loop, so groups after the failing one are not
        // saved while earlier ones stay saved.
        try {
            AccountManager accountManager = AccountManager.getInstance(context);
            String uid = accountManager.getCurrentUser().getId();
            for (Group group : groups) {
                ForwardHistory history = new ForwardHistory();
                history.setUserId(uid);
                history.setTargetType(1);
                history.setId(group.getId());
                // The whole group is serialized with Gson, so the stored row holds a snapshot of
                // the group as it was when forwarded.
                history.setJson(new Gson().toJson(group));
                history.setUpdateTime(System.currentTimeMillis());

                saveHistory(context, history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one notebook in a list for forwardNotes, with no null check.
     */
    public void forwardNote(Context context, NoteBook noteBook) {
        List<NoteBook> noteBooks = new ArrayList<NoteBook>();
        noteBooks.add(noteBook);

        forwardNotes(context, noteBooks);
    }

    /**
     * Unlike forwardGroups, this has no null or empty check and no catch, so any exception reaches
     * the caller.
     */
    public void forwardNotes(Context context, List<NoteBook> noteBooks) {

        AccountManager accountManager = AccountManager.getInstance(context);
        String uid = accountManager.getCurrentUser().getId();

        for (NoteBook noteBook : noteBooks) {
            ForwardHistory history = new ForwardHistory();
            history.setUserId(uid);
            history.setTargetType(2);
            // Notebooks are keyed by getCid() rather than an id field.
            history.setId(noteBook.getCid());
            history.setJson(new Gson().toJson(noteBook));
            history.setUpdateTime(System.currentTimeMillis());

            saveHistory(context, history);
        }
    }

    /**
     * Saves a single conversation as type 3; any failure is printed and no row is written.
     */
    public void forwardConversation(Context context, ConversationInfo conversationInfo) {

        try {
            AccountManager accountManager = AccountManager.getInstance(context);
            String uid = accountManager.getCurrentUser().getId();

            ForwardHistory history = new ForwardHistory();
            history.setUserId(uid);
            history.setTargetType(3);
            history.setId(conversationInfo.getId());
            // The conversation supplies its own JSON through toJsonStr instead of Gson.
            history.setJson(conversationInfo.toJsonStr());
            history.setUpdateTime(System.currentTimeMillis());

            saveHistory(context, history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardResource(Context context, Resource resource) {
        try {
            AccountManager accountManager = AccountManager.getInstance(context);
            String uid = accountManager.getCurrentUser().getId();

            ForwardHistory history = new ForwardHistory();
            history.setUserId(uid);
            history.setTargetType(4);
            history.setUpdateTime(System.currentTimeMillis());
            // The id joins getCataid() and getKey() with an underscore, so 5 and "abc" give
            // "5_abc"; resources with the same pair replace each other's history row.
            history.setId(resource.getCataid() + "_" + resource.getKey());
            history.setJson(new Gson().toJson(resource));

            saveHistory(context, history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces any existing entry for the same user, id and target type
    private void saveHistory(Context context, ForwardHistory history) {
        // The delete runs first so the insert never leaves two rows for one key, and the new row
        // carries the newer update time.
        ForwardHistoryDao historyDao = new ForwardHistoryDao(context);
        historyDao.delete(history.getUserId(), history.getId(), history.getTargetType());
        historyDao.insert(history);
    }

    /**
     * Deletes the rows that match the given history's user, id and target type and returns
     * whatever the DAO's delete returns.
     */
    public int countHistory(Context context, ForwardHistory history) {
        ForwardHistoryDao historyDao = new ForwardHistoryDao(context);
        return historyDao.delete(history.getUserId(), history.getId(), history.getTargetType());
    }


    /**
     * Deletes the current user's type 3 entry for cid and returns the delete result.
     */
    public int countConversationHistory(Context context, String cid) {
        AccountManager accountManager = AccountManager.getInstance(context);
        String uid = accountManager.getCurrentUser().getId();
        ForwardHistoryDao historyDao = new ForwardHistoryDao(context);
        return historyDao.delete(uid, cid, 3);
    }

    /**
     * Passes target type 0 to the typed query.
     */
    public List<ForwardHistory> getHistories(Context context) {
        return getHistories(context, 0);
    }

    /**
     * Returns the current user's histories for the given target type, in whatever form the DAO's
     * query yields them.
     */
    public List<ForwardHistory> getHistories(Context context, int targetType) {

        AccountManager accountManager = AccountManager.getInstance(context);
        String uid = accountManager.getCurrentUser().getId();

        ForwardHistoryDao historyDao = new ForwardHistoryDao(context);

        return historyDao.query(uid, targetType);
    }
}
