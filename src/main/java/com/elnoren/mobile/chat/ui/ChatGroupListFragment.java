/*
 * Shows the user's chat groups as conversation rows and lets the user leave or dissolve a group by
 * swiping a row. onAttach creates the loader, the conversations list and the adapter, and reads an
 * optional "kw" keyword. onActivityCreated sets up the views and calls loadGroups. LoadGroupsTask
 * fills groups and then starts LoadConversationsTask, which rebuilds conversations, the list the
 * adapter shows. Both tasks run on one shared single-thread executor, so they run one after
 * another in the order they were started. A confirmed delete runs ExitGroupTask3, which removes
 * the group from groups and rebuilds the rows.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.common.BaseListWithTitleFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupListFragment extends BaseListWithTitleFragment implements ConversationAdapter.ConversationActionListener {
    /**
     * Groups are filled by LoadGroupsTask and stay null until a load succeeds; loadGroups checks
     * for null to decide whether to fetch.
     */
    List<EMGroup> groups;
    /**
     * The adapter holds this same list instance. LoadConversationsTask clears and refills it in
     * place, so it must not be replaced by a new list.
     */
    List<ConversationInfo> conversations;


    ConversationListLoader groupHelper;
    GroupConversationAdapter adapter;
    /**
     * Search keyword from the "kw" argument. When it is set, groups are filtered locally, the
     * title bar is hidden and no search bar is added.
     */
    String keyword;
    static final int REQUEST_SEARCH = 1;
    /**
     * One static single-thread executor is shared by every instance, so group loads and
     * conversation loads never overlap and run in the order they were submitted.
     */
    private static Executor loadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        groupHelper = new ConversationListLoader(this.activity);
        conversations = new ArrayList<ConversationInfo>();
        adapter = new GroupConversationAdapter(activity, conversations);
        adapter.setListener(this);

        Bundle args = getArguments();
        if (args != null){
            keyword = args.getString("kw");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar.titleView.setText("我加入的群聊");
        reloadView.setOnClickListener(new GroupLoadClickListener(this));

        // Without a keyword the normal list is shown, with a search bar that opens the search
        // screen. With a keyword only the title bar is hidden.
        if (TextUtils.isEmpty(keyword)){
            addSearchBar();
            searchBar.setOnClickListener(new ChatGroupSearchClickListener(this));
        }
        else {
            titleBar.setVisibility(View.GONE);
        }

        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChatGroupItemClickListener(this));

        // Starts the load chain: groups first, then conversations once the groups have arrived.
        loadGroups();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is subscribed only between onStart and onStop. Update events posted while
        // it is stopped are not received, so the rows may be stale until the next reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread with priority 10. It rebuilds rows from the groups already held and
     * does not fetch them again.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void updateConversation(ConversationUpdateEvent event){
        loadConversations();
    }

    void openConversation(ConversationInfo item) {
        // Only group-type conversations open a chat, with the group id passed as "imGroupName";
        // other types are ignored.
        if (item.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imGroupName", item.getId());
            intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_GROUP_LIST);
            startActivity(intent);
        }
    }

    final void loadGroups(){
        // Skips when groups are already loaded. A first load that failed leaves groups null, so
        // the retry button fetches again only in that case.
        if (groups == null) {
            new LoadGroupsTask(this).executeOnExecutor(loadExecutor);
        }
    }

    final void removeDeletedGroups(){
        if (groups != null) {
            // Walks backward so that removing by index never shifts an element that has not been
            // checked yet. Every group for which isCourseGroup returns true is dropped.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if(ConversationListLoader.isCourseGroup(groups.get(i))) {
                    groups.remove(i);
                }
            }
        }
    }

    final void loadConversations(){
        // Skips the load once AvatarLoader reports the activity as finished.
        if (!AvatarLoader.isActivityFinished(activity)) {
            new LoadConversationsTask(this).executeOnExecutor(loadExecutor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the search screen, whatever its result code or data, re-reads groups
        // through getAllGroups, drops the filtered groups and rebuilds the rows.
        if (requestCode == REQUEST_SEARCH){
            groups = new ArrayList<EMGroup>(EMGroupManager.getInstance().getAllGroups());
            removeDeletedGroups();
            loadConversations();
        }
    }

    @Override
    public void onDeleteConversation(final ConversationInfo info) {
        if (info.isMyGroup()) {
        }
        // The confirm listener passes isMyGroup as the delete flag, so the user's own groups are
        // dissolved and other groups are only left.
        new ConfirmDialog(activity)
                .setMessage("您确定要删除该会话？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new ConversationDeleteConfirmListener(this, info))
                .show();
    }

    void exitGroup(String groupId, boolean delete) {
        // When delete is true the task calls exitAndDeleteGroup, otherwise exitFromGroup. It runs
        // on the AsyncTask default executor, not on loadExecutor.
        new ExitGroupTask3(this, delete, groupId).execute();
    }

    void removeGroup(String groupId) {
        // Does nothing when groups have not loaded yet or the id is empty.
        if (groups == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Removes only the first group whose id matches.
        for (int i = 0; i < groups.size(); i++) {
            if (groupId.equals(groups.get(i).getGroupId())) {
                groups.remove(i);
                break;
            }
        }
    }

    @Override
    public void onConversationClick(ConversationInfo info) {

    }

    @Override
    public void onTopConversation(ConversationInfo info) {

    }

    @Override
    public void onAddFriend(ConversationInfo info) {

    }

    @Override
    public void onDropToGroup(ConversationInfo info) {

    }

    @Override
    public void onConversationSelected(ConversationInfo conversation) {

    }
}
