/*
 * Builds the conversation list off the main thread and hands it to the list fragment.
 * doInBackground fills fragment.filteredConversations from the conversation store, filtered by the
 * fragment's keyword. With a keyword it adds the conversations matching the fragment's contacts;
 * without one it posts the total unread count and appends the fragment's allConversations list. On
 * the first run without a keyword it creates that list instead and has the main thread reload
 * contacts from the server. onPostExecute copies the result into the adapter's list and shows the
 * empty-search states.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.UnreadCountEvent;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ConversationLoadTask extends AsyncTask<Void, Integer, List<ConversationInfo>> {
    final ConversationListFragment fragment;
    /**
     * Uids collected by the store while loading; they are passed to fetchContactsByUids when the
     * task completes.
     */
    private HashSet<String> userIds;

    ConversationLoadTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        // The shared list is replaced on every run. The early returns after each cancel check hand
        // back whatever it holds at that point.
        fragment.filteredConversations = new ArrayList<>();
        if (isCancelled()) {
            return fragment.filteredConversations;
        }

        userIds = new HashSet<>();
        fragment.conversationStore.attach(this);
        fragment.conversationStore.loadConversations(fragment.filteredConversations, fragment.keyword, userIds);
        if (isCancelled()) {
            return fragment.filteredConversations;
        }

        boolean contactEmpty = TextUtils.isEmpty(fragment.keyword);
        fragment.loadMessageSpecies();

        fragment.conversationStore.fillDetails(fragment.filteredConversations);
        if (!TextUtils.isEmpty(fragment.keyword)) {
            // Iterates a copy of contactList, so changes made to the fragment's list during the
            // loop do not affect the iteration.
            List<ContactPersonInfo> cpis = new ArrayList<>(fragment.contactList);
            for (ContactPersonInfo cpi : cpis) {
                ConversationInfo conversation = fragment.conversationStore.findConversation(cpi);
                if (conversation != null) {
                    fragment.filteredConversations.add(conversation);
                }
            }
        } else {
            // Unread counts of conversations marked no-disturbing are left out. For example,
            // counts 3 and 5 with the second one muted post 3.
            int unreadCount = 0;
            for (ConversationInfo conversation : fragment.filteredConversations) {
                if (!conversation.isNoDisturbing()) {
                    unreadCount += conversation.getUnReadCount();
                }
            }
            EventBus.getDefault().post(new UnreadCountEvent(unreadCount));
        }

        if (contactEmpty) {
            if (fragment.allConversations == null) {
                fragment.allConversations = new ArrayList<>();
                // publishProgress runs onProgressUpdate on the main thread, where the server
                // reload is started. The newly created list adds nothing to this run's result.
                publishProgress(1);
            } else {
                if (!fragment.allConversations.isEmpty()) {
                    // The first entry gets a fixed tag text, then the whole list is appended after
                    // the store's conversations.
                    fragment.allConversations.get(0).setTag("您认识的人也在使用，快去和他们聊天吧");
                    fragment.filteredConversations.addAll(fragment.allConversations);
                }
            }
        }

        return fragment.filteredConversations;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] == 1) {
            fragment.reloadContactsFromServer();
        }
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> conversations) {
        // If the task was cancelled, AsyncTask calls onCancelled instead of this method. So
        // userIds, which is null only when cancelled before loading, is set by the time it is used
        // here.
        fragment.listView.loadFinish(true, null);
        fragment.fetchContactsByUids(userIds);
        fragment.loadingView.setVisibility(View.GONE);
        fragment.conversations.clear();
        fragment.conversations.addAll(conversations);
        fragment.conversationAdapter.notifyDataSetChanged();
        fragment.listView.loadFinish(true, null);

        // A search with no results shows the no-result view unless paged contact loading was
        // started from the footer. In that case, the no-data tip is shown once the list is no
        // longer loading.
        if (!TextUtils.isEmpty(fragment.keyword) && conversations.isEmpty()) {
            if (!fragment.pendingRefresh) {
                fragment.searchResultNoneView.setVisibility(View.VISIBLE);
            } else if (!fragment.listView.isLoading()) {
                fragment.listView.loadFinish(false, null);
                fragment.noListTipLayout.setVisibility(View.VISIBLE);
                fragment.noDataArrowView.setVisibility(View.GONE);
                fragment.noDataTipView.setText("没有数据");
            }
        }
    }
}
