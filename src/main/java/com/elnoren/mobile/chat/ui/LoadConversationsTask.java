/*
 * Builds conversation rows from the fragment's groups on a worker thread and puts them on screen.
 * It runs on the fragment's single-thread executor, reads groups in the background and changes
 * conversations and the views only on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

class LoadConversationsTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final ChatGroupListFragment fragment;

    LoadConversationsTask(ChatGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        return loadConversationsInBackground(params);
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        onConversationsLoaded(result);
    }

    protected List<ConversationInfo> loadConversationsInBackground(Void... voids){
        // Reads fragment.groups when the task runs, not when it is created, so it sees the latest
        // group list.
        return fragment.groupHelper.buildGroupConversations(fragment.groups);
    }

    protected void onConversationsLoaded(List<ConversationInfo> loadedConversations){

        // Leaves the views alone if the activity has finished by the time results arrive.
        if (!AvatarLoader.isActivityFinished(fragment.activity)) {
            fragment.loadingView.setVisibility(View.GONE);

            if (loadedConversations != null) {
                // Refills the adapter's own list in place. A null result leaves the old rows and
                // the no-data tip as they were.
                fragment.conversations.clear();
                fragment.conversations.addAll(loadedConversations);
                if (fragment.conversations.isEmpty()) {
                    fragment.noDataTip.setVisibility(View.VISIBLE);
                } else {
                    fragment.noDataTip.setVisibility(View.GONE);
                }

                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
