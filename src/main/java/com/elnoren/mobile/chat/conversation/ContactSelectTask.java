/*
 * Turns a contact selection into a chat. startSelection sends a single chosen person straight to
 * openChat. Every other case runs SelectTask, whose background step calls run; run gathers uids
 * through selectedUids, creates or extends the IM group and saves it with ChatManager. Back on the
 * main thread, SelectTask reports to the callback and posts a ConversationUpdateEvent.
 */
package com.elnoren.mobile.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ResponseListParser;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TList;
import com.fanzhou.util.HttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a choice of people into a chat: one person opens the one-to-one chat, several make a new
 * group chat (named after them unless a name is given) that then opens, and with a group id they
 * join that group. A chosen department or group brings in its members. The callback gets the group through
 * onUpdateProgress, then 1 on success and 0 on failure.
 */
public class ContactSelectTask {

    /**
     * Serves both as the new group's member limit and as the page size when reading a chosen
     * group's members, so at most 2000 members of each group are brought in.
     */
    private static final int MAX_GROUP_USERS = 2000;

    private final Context context;
    private final SelPersonInfo selection;
    private final TaskCallback callback;

    public ContactSelectTask(Context context, SelPersonInfo selection, TaskCallback callback) {
        this.context = context;
        this.selection = selection;
        this.callback = callback;
    }

    /** Chats with the selection. */
    public void start() {
        startSelection();
    }

    public void startSelection() {
        List<String> uids = selectedUids(false);
        // Exactly one person with no departments or groups opens the chat directly and reports 1
        // at once; two people, or one person plus a department, go on to make a group instead.
        if (uids.size() == 1 && selection.list_dept.isEmpty() && selection.list_group.isEmpty()) {
            openChat(uids.get(0), false);
            if (callback != null) {
                callback.onPostExecute(1);
            }
        } else {
            startWithGroupName(null, 0);
        }
    }

    /** Adds the selection to the group. */
    public void startSelection(String groupId) {
        startWithGroupId(groupId);
    }

    public void startWithGroupId(String groupId) {
        new SelectTask(this, groupId, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Makes a new group chat from the selection; createFrom 0 opens it afterwards. */
    public void startWithGroupName(String groupName, int createFrom) {
        new SelectTask(this, null, groupName, createFrom == 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The chosen people and, with depts, the chosen departments' and groups' members, read from the server. */
    List<String> selectedUids(boolean depts) {
        List<String> uids = new ArrayList<>();
        String me = ApiUrls.getCurrentUid(context);
        if (selection != null) {
            List<ContactPersonInfo> people = new ArrayList<>(selection.list_person);
            // Each department costs one blocking request, so with depts true this must run off the
            // main thread, as SelectTask does.
            for (int i = 0; depts && i < selection.list_dept.size(); i++) {
                List<ContactPersonInfo> members = new ResponseListParser<ContactPersonInfo>().fetchResponseList(
                        ApiUrls.getDeptMembersUrl(context, selection.list_dept.get(i).getId(), ""),
                        ContactPersonInfo.class).getData();
                if (members != null) {
                    people.addAll(members);
                }
            }
            // Each group is read as page 1 of at most MAX_GROUP_USERS members.
            for (int i = 0; depts && i < selection.list_group.size(); i++) {
                TList<ContactPersonInfo> members = JsonHelper.getInstance().toTDataList(HttpUtils.get(ApiUrls.getGroupMemberListUrl(
                        selection.list_group.get(i).getId(), me, 1, MAX_GROUP_USERS)), ContactPersonInfo.class).getData();
                if (members != null) {
                    people.addAll(members.getList());
                }
            }
            for (ContactPersonInfo person : people) {
                String uid = person.getUid();
                // Keeps first-seen order and drops empty uids, the current user and repeats; for
                // example, picked people A and U (the current user) plus a department holding A
                // and C give A, C.
                if (!TextUtils.isEmpty(uid) && !uid.equals(me) && !uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        }
        return uids;
    }

    /** Named after the people picked, or after the departments and groups when no one is. */
    String defaultName() {
        StringBuilder name = new StringBuilder();
        if (selection != null) {
            List<String> names = new ArrayList<>();
            for (ContactPersonInfo person : selection.list_person) {
                names.add(person.getShowName());
            }
            // Departments and then groups supply the name only when no person was picked; once
            // anyone is picked, they are ignored.
            for (int i = 0; selection.list_person.isEmpty() && i < selection.list_dept.size() + selection.list_group.size(); i++) {
                names.add(i < selection.list_dept.size() ? selection.list_dept.get(i).getName()
                        : selection.list_group.get(i - selection.list_dept.size()).getName());
            }
            for (String each : names) {
                if (name.length() > 0) {
                    name.append("、");
                }
                name.append(each);
                // Stops only after the name first passes 20 characters, so it can end up longer:
                // three eight-letter names give 8, then 17, then 26 characters before the break.
                if (name.length() > 20) {
                    break;
                }
            }
        }
        return name.toString();
    }

    EMGroup run(String groupId, String groupName) throws EaseMobException {
        String[] members = selectedUids(true).toArray(new String[0]);
        EMGroup group;
        if (TextUtils.isEmpty(groupId)) {
            String name = TextUtils.isEmpty(groupName) ? defaultName() : groupName;
            // Creates a public group with an empty description, the gathered uids as members and
            // MAX_GROUP_USERS as its size limit.
            group = EMGroupManager.getInstance().createPublicGroup(name, "", members, false, MAX_GROUP_USERS);
        } else {
            EMGroupManager.getInstance().addUsersToGroup(groupId, members);
            // Read back from the server after adding, so the saved copy includes the new members.
            group = EMGroupManager.getInstance().getGroupFromServer(groupId);
        }
        ChatManager.saveGroupInfo(group);
        return group;
    }

    void openChat(String id, boolean group) {
        Intent intent = new Intent(context, ChattingActivity.class);
        // Groups and people use different extra keys, so the chat screen can tell which kind of
        // chat the id names.
        intent.putExtra(group ? "imGroupName" : "imUsername", id);
        if (context instanceof Activity) { // 转发时交来的附件，聊天页打开后发出
            intent.putParcelableArrayListExtra("attachmentList", ((Activity) context).getIntent().getParcelableArrayListExtra("attachmentList"));
        }
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static nested task that reaches its owner through a field; it calls run on the thread pool
     * and reports back on the main thread.
     */
    static class SelectTask extends AsyncTask<Void, Void, EMGroup> {
        private final ContactSelectTask owner;
        private final String groupId;
        private final String groupName;
        private final boolean openAfter;

        SelectTask(ContactSelectTask owner, String groupId, String groupName, boolean openAfter) {
            this.owner = owner;
            this.groupId = groupId;
            this.groupName = groupName;
            this.openAfter = openAfter;
        }

        @Override
        protected void onPreExecute() {
            if (owner.callback != null) {
                owner.callback.onPreExecute();
            }
        }

        @Override
        protected EMGroup doInBackground(Void... voids) {
            try {
                return owner.run(groupId, groupName);
            } catch (EaseMobException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(EMGroup group) {
            // On success the callback first receives the group, then the conversation lists are
            // told to refresh, then the chat opens if asked, and the 1 arrives last; on failure
            // only the 0 arrives.
            if (group != null) {
                if (owner.callback != null) {
                    owner.callback.onUpdateProgress(group);
                }
                EventBus.getDefault().post(new ConversationUpdateEvent());
                if (openAfter) {
                    owner.openChat(group.getGroupId(), true);
                }
            }
            if (owner.callback != null) {
                owner.callback.onPostExecute(group != null ? 1 : 0);
            }
        }
    }
}
