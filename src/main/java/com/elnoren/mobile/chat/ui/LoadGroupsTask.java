/*
 * Fetches the user's chat groups on a worker thread into the fragment's groups field, then starts
 * the conversation load. Without a keyword it loads groups, syncs them from the server and
 * re-reads the full list. With a keyword it filters getAllGroups locally. Either way the groups
 * isCourseGroup reports are dropped. onGroupsLoaded shows the retry view on failure.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class LoadGroupsTask extends AsyncTask<Void, Void, Boolean> {
    final ChatGroupListFragment fragment;

    LoadGroupsTask(ChatGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadGroupsInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onGroupsLoaded(result);
    }

    protected Boolean loadGroupsInBackground(Void... voids){
        //需异步执行
        if(TextUtils.isEmpty(fragment.keyword)){
            EMGroupManager.getInstance().loadAllGroups();
            try {
                // A thrown exception here ends the task with false. The value stored here is
                // replaced two lines below by a copy of getAllGroups.
                fragment.groups = EMGroupManager.getInstance().getGroupsFromServer();
            } catch (EaseMobException e) {
                e.printStackTrace();
                return false;
            }
            // The copy means the removals in removeDeletedGroups act on the fragment's own list.
            fragment.groups = new ArrayList<>(EMGroupManager.getInstance().getAllGroups());
        } else {
            List<EMGroup> allGroups = EMGroupManager.getInstance().getAllGroups();
            // The list that filterGroups returns is changed by removeDeletedGroups below, so it
            // must allow removal.
            fragment.groups = fragment.groupHelper.filterGroups(allGroups, fragment.keyword);
        }
        fragment.removeDeletedGroups();

        return true;
    }

    protected void onGroupsLoaded(Boolean successful){
        if (!successful){
            // The toast appears only when no groups are held at all; the reload view appears on
            // every failure.
            if (fragment.groups == null || fragment.groups.isEmpty()){
                ToastUtils.show(fragment.activity, "获取群聊失败");
            }
            fragment.reloadView.setVisibility(View.VISIBLE);
        }
        else if (fragment.groups != null && !fragment.groups.isEmpty()) {
            fragment.loadConversations();
        }
    }
}
