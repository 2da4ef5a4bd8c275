/*
 * Builds the picker's rows in the background and publishes them on the main thread. The chatType
 * and keyword select which ConversationListLoader query runs. When listing all chats with a
 * keyword, contacts are appended as extra rows for each uid that has no person row yet. showResult
 * refills the fragment's shared conversations list, sorts it, refreshes the adapter and sets the
 * empty or load-finished state.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class LoadConversationsTask2 extends AsyncTask {

    /**
     * Handed to the loader calls and later to queryContactsByUids; a new set is made per query.
     */
    private HashSet<String> uids;
    final SelectChatFragment fragment;

    LoadConversationsTask2(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryConversations((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((List<ConversationInfo>) result);
    }

    protected List<ConversationInfo> queryConversations(Void... params) {
        uids = new HashSet<String>();

        List<ConversationInfo> newList = new ArrayList<ConversationInfo>();
        // Any chatType other than 1 or 2 takes the all-conversations branch, the only branch that
        // adds person rows.
        if (fragment.chatType == 2) {
            fragment.conversationDataHelper.loadMyGroupConversations(newList, fragment.keyword, uids);
        } else if (fragment.chatType == 1) {
            fragment.conversationDataHelper.loadGroupConversations(newList, fragment.keyword, uids);
        } else {
            fragment.conversationDataHelper.loadAllConversations(newList, fragment.keyword, uids);

            //匹配用户
            if (!TextUtils.isEmpty(fragment.keyword)) {
                // A new list of existing single chats that grows with each search match added. For
                // example, a uid found by search is added once here and is then skipped in the
                // paged-contacts loop below.
                List<ConversationInfo> personalChats = fragment.filterPersonalChats(newList);
                List<ContactPersonInfo> allContacts = fragment.contactManager.searchContacts(fragment.keyword);
                //过滤掉已有的联系人会话
                if (allContacts != null) {
                    for (ContactPersonInfo contactPersonInfo : allContacts) {
                        if (!fragment.containsConversationId(personalChats, contactPersonInfo.getUid())) {
                            ConversationInfo conversationInfo = fragment.conversationDataHelper.toConversationInfo(contactPersonInfo);
                            if (conversationInfo != null) {
                                newList.add(conversationInfo);
                                personalChats.add(conversationInfo);
                            }
                        }
                    }
                }
                // Paged contacts from loadContactsPage. The rows added here are not recorded in
                // personalChats.
                for (ContactPersonInfo contactPersonInfo : fragment.contacts) {
                    if (!fragment.containsConversationId(personalChats, contactPersonInfo.getUid())) {
                        ConversationInfo conversationInfo = fragment.conversationDataHelper.toConversationInfo(contactPersonInfo);
                        if (conversationInfo != null) {
                            newList.add(conversationInfo);
                        }
                    }
                }
            }
        }

        return newList;
    }

    protected void showResult(List<ConversationInfo> result) {

        // Refilled in place because the adapter holds this same list object.
        fragment.conversations.clear();
        fragment.conversations.addAll(result);
        fragment.queryContactsByUids(uids);

        fragment.conversationDataHelper.sortConversations(fragment.conversations);
        fragment.listView.refreshAdapter(fragment.adapter);

        // With a keyword and no rows, the footer's empty text shows before paging starts. After
        // paging starts, an idle list is closed with finishLoading(false) instead.
        if (!TextUtils.isEmpty(fragment.keyword) && fragment.conversations.isEmpty()) {
            if (!fragment.loadingMore) {
                fragment.emptyText.setVisibility(View.VISIBLE);
            } else if (!fragment.listView.getListView().isLoading()) {
                fragment.listView.getListView().finishLoading(false, null);
                fragment.listView.refreshAdapter(fragment.adapter);
            }
        } else if (fragment.loadingMore) {
            fragment.listView.getListView().finishLoading(true, null);
        }

    }
}
