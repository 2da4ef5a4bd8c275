/*
 * Fills the fragment's allConversations list from a task result, keeping at most the first 30
 * entries, then reloads the conversations. Paging is turned off in every case.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;

import java.util.List;

class RecentListTask extends TaskCallback {
    final ConversationListFragment fragment;

    RecentListTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.listView.setHasMoreData(false);
        // A null result only ends the loading state. A result that is not a List changes nothing
        // further.
        if (result == null) {
            fragment.listView.loadFinish(true, null);
            return;
        }
        if (result instanceof List) {
            List list = (List) result;
            fragment.allConversations.clear();
            // For example, with 45 entries, subList(0, 30) keeps entries 0 to 29.
            if (list.size() > 30) {
                fragment.allConversations.addAll(list.subList(0, 30));
            } else {
                fragment.allConversations.addAll(list);
            }
            fragment.reloadConversations();
        }
    }
}
