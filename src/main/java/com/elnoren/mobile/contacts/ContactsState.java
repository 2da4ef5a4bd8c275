/*
 * Sends friend-group requests and keeps a static copy of the last group list. Every URL is built
 * by url(), which first adds the signed-in user's id as uid and then the given name/value pairs.
 * Each operation chooses the task type that parses its own reply: JsonGetTask, JsonTask,
 * DataLoaderTask or ResultCodeTask.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.task.JsonGetTask;
import com.fanzhou.task.JsonTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组的服务端操作：新建、改名、删除分组，读取和修改分组成员。最近一次加载的分组列表保存在
 * cache 中，退出登录时清空。
 */
public class ContactsState {

    /**
     * Shared by all instances. refreshState stores a copy, so later edits to the caller's list do
     * not show here, and passing null clears it.
     */
    public static List<FriendGroup> cache;

    private final Context context;

    public ContactsState(Context context) {
        this.context = context;
    }

    public static void refreshState(List<FriendGroup> groups) {
        cache = groups == null ? null : new ArrayList<FriendGroup>(groups);
    }

    /** 结果为 TData&lt;FriendGroup&gt;，新分组的 id 在 gid 中。 */
    public void addFriendGroup(String name, AsyncTaskListener listener) {
        String url = url("/api/addFriendGroup", "name", name);
        new JsonGetTask<FriendGroup>(context, url, FriendGroup.class, listener).execute();
    }

    /** 结果为 TMsg。 */
    public void renameFriendGroup(String groupId, String name, AsyncTaskListener listener) {
        String url = url("/api/updateFriendGroup", "id", groupId, "name", name);
        new JsonTask<String>(context, url, String.class, listener).execute();
    }

    /** 结果为服务器的 result（Integer），1 为已删除。 */
    public void deleteFriendGroup(String groupId, AsyncTaskListener listener) {
        String url = url("/api/deleteFriendGroup", "id", groupId);
        // ResultCodeTask is used because only the integer result of this reply is read.
        ResultCodeTask task = new ResultCodeTask();
        task.setListener(listener);
        task.execute(url);
    }

    /** 结果为 TDataList&lt;ContactPersonInfo&gt;。 */
    public void fetchGroupMembers(String groupId, AsyncTaskListener listener) {
        String url = url("/api/getFriendGroupMembers", "id", groupId);
        new DataLoaderTask<ContactPersonInfo>(context, url, ContactPersonInfo.class, listener).execute();
    }

    /**
     * 只提交变化：在 members 而不在 oldMembers 中的加入分组，反之移出分组。结果为 TMsg。
     */
    public void updateGroupMembers(String groupId, List<ContactPersonInfo> oldMembers,
            List<ContactPersonInfo> members, AsyncTaskListener listener) {
        // Old [a,b] and new [b,c] give add "c," and del "a,". If nothing changed, both are empty
        // strings and the request is still sent.
        String add = joinMissing(members, oldMembers);
        String del = joinMissing(oldMembers, members);
        String url = url("/api/updateFriendGroupMembers", "id", groupId, "add", add, "del", del);
        new JsonTask<String>(context, url, String.class, listener).execute();
    }

    /** from 中不在 other 里的 uid，以逗号分隔。 */
    private static String joinMissing(List<ContactPersonInfo> from, List<ContactPersonInfo> other) {
        StringBuilder sb = new StringBuilder();
        if (from != null) {
            for (ContactPersonInfo person : from) {
                // contains relies on ContactPersonInfo.equals. A null other list makes every
                // person in from count as missing.
                if (other == null || !other.contains(person)) {
                    sb.append(person.getUid()).append(",");
                }
            }
        }
        return sb.toString();
    }

    private String url(String path, String... namesAndValues) {
        StringBuilder sb = new StringBuilder(ApiUrls.APP).append(path).append("?uid=")
                .append(ApiUrls.encode(ApiUrls.getUserId(context)));
        // Reads name/value pairs. A trailing name with no value is skipped because i + 1 must stay
        // in range, so three arguments yield one pair.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            String value = namesAndValues[i + 1];
            sb.append('&').append(namesAndValues[i]).append('=')
                    .append(value == null ? "" : ApiUrls.encode(value));
        }
        return sb.toString();
    }
}
