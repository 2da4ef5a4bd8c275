/*
 * Keeps the signed-in user's friend list in memory and mirrors it into the ContactManager store
 * under category 16. The list lives in the static field friendList, which every manager instance
 * shares and which the callback classes read and replace directly. Each network operation builds a
 * URL from ApiUrls and runs a task on the shared thread pool. A callback class then takes the
 * reply, updates friendList and notifies the caller's listener. Most reads first load from the
 * store when friendList is still null, and changes are written back through saveFriendsToCache.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.event.FriendInfoEvent;
import com.elnoren.mobile.contacts.dao.ContactManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.JsonTask;
import com.fanzhou.task.ListJsonTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;


/**
 * 好友列表管理，该类维护一份好友的缓存并保存到{@link ContactManager}中。
 */

public class FriendListManager implements ContactsHelper {

    /**
     * A single executor for every task started here; AsyncTask.THREAD_POOL_EXECUTOR runs them in
     * parallel rather than one after another.
     */
    private static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Package-private so the callback classes can show toasts with it.
     */
    Context context;
    private UserInfo user;
    private ContactLoader friendSyncer;
    /**
     * Package-private because SaveCacheTask writes to it on a background thread.
     */
    ContactManager personCache;

    /**
     * Static, so it outlives any one manager instance. Null means the list has not been loaded
     * yet; an empty list means it has been loaded or cleared.
     */
    static List<ContactPersonInfo> friendList;

    public FriendListManager(Context context) {
        this.context = context;
        // Read once here. deleteFriend asks AccountManager for the current user again instead of
        // using this field.
        user = AccountManager.getInstance(context).getCurrentUser();
        personCache = ContactManager.getInstance(context);
        friendSyncer = new ContactLoader(context);
    }

    public void refreshFriends(TaskListener listener) {
        fetchFriends(listener);
    }

    /**
     * Offline, or with no signed-in user, nothing is requested and the listener is never called.
     */
    private void fetchFriends(TaskListener listener) {
        if (HttpUtils.isNetworkConnected(context) && user != null) {
            if (friendList == null) {
                // Fills the list from the store first, so readers have data while the request is
                // running.
                loadFriendsFromCache();
            }
            String url = ApiUrls.getFriends4C(1, 0);
            FriendListLoader loader = new FriendListLoader(context, url, new FriendListTask(this, listener));
            // FriendListTask replaces the contents of friendList with the server's list when the
            // reply arrives.
            loader.executeOnExecutor(executor, new String[0]);
        }
    }

    public void saveFriendsToCache() {
        if (friendList != null) {
            // This copy is the list that SaveCacheTask saves.
            ArrayList list = new ArrayList(friendList);
            new SaveCacheTask(this, list).executeOnExecutor(executor);
        }
    }

    public void loadFriendsFromCache() {
        // Reads the persons stored under category 16, the category SaveCacheTask sets on friends
        // before saving them.
        List<ContactPersonInfo> list = personCache.getPersonsByCata(16);
        // A null result leaves friendList as it was, which may still be null.
        if (list != null) {
            if (friendList == null) {
                friendList = new ArrayList<ContactPersonInfo>();
            }
            // The list is cleared and refilled in place, so callers holding the same list object
            // see the new contents.
            friendList.clear();
            friendList.addAll(list);
        }
    }

    public int getTopFriendCount() {
        List<ContactPersonInfo> list = getTopFriends();
        return list == null ? 0 : list.size();
    }

    public int getFriendCount() {
        return friendList == null ? 0 : friendList.size();
    }

    public boolean isFriend(String uid) {
        // The signed-in user counts as their own friend.
        if (user != null && TextUtils.equals(uid, user.getId())) {
            return true;
        }
        if (friendList == null) {
            loadFriendsFromCache();
        }
        if (!TextUtils.isEmpty(uid) && friendList != null) {
            for (ContactPersonInfo info : friendList) {
                if (uid.equals(info.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isFriend, this never loads from the store, so it returns false while friendList is
     * null. Only the first entry with the uid is checked.
     */
    public boolean isTopFriend(String uid) {
        if (friendList != null) {
            for (ContactPersonInfo info : friendList) {
                if (uid.equals(info.getUid())) {
                    if (info.getTopsign() == 1) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    public void addFriend(ContactPersonInfo info) {
        // isFriend may load friendList from the store first, so a person who is already saved as a
        // friend is skipped as well.
        if (info == null || isFriend(info.getUid())) {
            return;
        }
        if (friendList == null) {
            friendList = new ArrayList<ContactPersonInfo>();
        }
        // Insert time decides the newest-first order of getFriendsByRecent.
        info.setInsertTime(System.currentTimeMillis());
        friendList.add(info);
        // The new entry may carry only a uid, as with addFriendById; syncMissingPersons fills in
        // the rest from the store or the server.
        syncMissingPersons();
    }

    public void addFriendById(String uid) {
        if (!TextUtils.isEmpty(uid) && !"0".equals(uid) && !"-1".equals(uid) && !isFriend(uid)) {
            ContactPersonInfo info = new ContactPersonInfo();
            info.setUid(uid);
            // A cata below 1 marks the entry as a placeholder that syncMissingPersons must
            // complete.
            info.setCata(-1);
            addFriend(info);
        }
    }

    public void pinFriend(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (friendList == null) {
                loadFriendsFromCache();
            }
            if (friendList == null) {
                return;
            }
            // Every entry with this uid is updated, not only the first. The change stays in memory
            // until saveFriendsToCache runs, which refresh does.
            for (ContactPersonInfo info : friendList) {
                if (uid.equals(info.getUid())) {
                    // Attention time orders the pinned list, newest first.
                    info.setAttentionTime(System.currentTimeMillis());
                    info.setTopsign(1);
                }
            }
        }
    }

    public void unpinFriend(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (friendList == null) {
                loadFriendsFromCache();
            }
            if (friendList == null) {
                return;
            }
            for (ContactPersonInfo info : friendList) {
                if (uid.equals(info.getUid())) {
                    info.setTopsign(0);
                }
            }
        }
    }

    public void removeFriend(String uid) {
        if (friendList != null && !TextUtils.isEmpty(uid)) {
            // Only the first match is removed. The list is saved afterwards even when no entry
            // matched.
            for (int i = 0; i < friendList.size(); i++) {
                if (uid.equals(friendList.get(i).getUid())) {
                    friendList.remove(i);
                    break;
                }
            }
            saveFriendsToCache();
        }
    }

    public List<ContactPersonInfo> getFriendsByRecent() {
        List<ContactPersonInfo> list;
        // On the first call this only starts loading and returns an empty list; the loaded friends
        // come back on later calls.
        if (friendList == null) {
            loadFriendsFromCache();
            list = new ArrayList<ContactPersonInfo>();
        } else {
            Comparator comparator = new InsertTimeComparator(this);
            // Sorts the shared list itself by insert time, newest first, then returns a copy of
            // it.
            Collections.sort(friendList, comparator);
            list = new ArrayList<ContactPersonInfo>(friendList);
        }
        return list;
    }

    public List<ContactPersonInfo> getTopFriends() {
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        // As in getFriendsByRecent, the first call returns an empty list.
        if (friendList == null) {
            loadFriendsFromCache();
        } else {
            for (ContactPersonInfo info : friendList) {
                if (info.getTopsign() == 1) {
                    list.add(info);
                }
            }
            Collections.sort(list, new AttentionTimeComparator(this));
        }
        return list;
    }

    public List<ContactPersonInfo> searchFriends(String key) {
        // Searches the copy ordered by insert time, so results keep the newest-first order and are
        // empty before the list has loaded.
        List<ContactPersonInfo> friendsByRecent = getFriendsByRecent();
        List<ContactPersonInfo> searchResults = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo friend : friendsByRecent) {
            if (matchesPerson(friend, key)) {
                searchResults.add(friend);
            }
        }
        return searchResults;
    }

    private boolean matchesText(String text, String key) {
        // Spaces are removed from the text but not from the key, and matching is case-sensitive.
        // For example, key "ab" matches the name "a b", but key "a b" does not.
        return !TextUtils.isEmpty(text) && text.replaceAll(" ", "").contains(key);
    }

    private boolean matchesPerson(ContactPersonInfo person, String key) {
        // Name, full pinyin, short pinyin, phone and email are tried in that order, and the first
        // match ends the check.
        return matchesText(person.getName(), key) || matchesText(person.getFullpinyin(),
                key) || matchesText(person.getSimplepinyin(), key) || matchesText(person.getPhone(),
                key) || matchesText(person.getEmail(), key);
    }


    public List<ContactPersonInfo> getSpecialFollowPersons() {
        return getTopFriends();
    }

    public void loadFriendList(TaskListener listener) {
        fetchFriends(listener);
    }

    /** 特别关注标记随好友列表返回，所以与 loadFriendList 相同。 */
    public void loadAttentionList(TaskListener listener) {
        fetchFriends(listener);
    }

    /** 保存内存中好友的当前状态（如取消特别关注后的标记）。 */
    public void refresh() {
        saveFriendsToCache();
    }

    /** 退出登录时清空内存和缓存中的好友；换成空列表而非 null，仍在进行的请求回来时不会遇到 null。 */
    public void clear() {
        friendList = new ArrayList<ContactPersonInfo>();
        personCache.clearCata(16);
    }

    /**
     * 加好友前询问服务器：对方已向我发出请求或已是好友时直接成为好友（onSuccess），否则需要验证
     * （onAlreadyFriend 带回对方 id）。
     */
    public void checkFriend(String fid, String account, String name, FriendOpListener listener) {
        // 由手机号或邮箱添加时还没有对方 id，以账号询问
        acceptFriendRequest(TextUtils.isEmpty(fid) ? account : fid, "", "", listener);
    }

    /** 带验证消息发出好友请求；成功时 onSuccess，否则 onFailed。 */
    public void sendFriendRequest(String fid, String name, String message, FriendOpListener listener) {
        // The listener is handed to requestFriend, which wraps it in FriendStatusCallback; that
        // callback calls it with a FriendStatusInfo.
        requestFriend(fid, message, new FriendRequestCallback(listener));
    }

    public void removeFriend(String fid, TaskListener listener) {
        deleteFriend(fid, listener);
    }

    public void requestFriend(String fid, String reason, final TaskListener listener) {
        StringResultTask task = new StringResultTask();
        task.setListener(new FriendStatusCallback(this, fid, listener));
        // The reason goes into the request URL along with the id. FriendStatusCallback uses the
        // reply to update friendship and pin state.
        task.executeOnExecutor(executor, ApiUrls.isFriend2CVs(fid, reason));
    }

    public void confirmDeleteFriend(final String fid, final TaskListener listener) {
        // Both buttons report to the same listener: cancel with 0, and confirm with the result of
        // the delete.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("您确定要删除好友？").setNegativeButton("取消", new CancelDeleteListener(this,
                listener)).setPositiveButton("确定", new DeleteConfirmListener(this, fid,
                listener)).show();
    }

    final void deleteFriend(String fid, final TaskListener listener) {
        // Offline, it returns without calling the listener.
        if (HttpUtils.isNetworkConnected(context)) {
            StringResultTask task = new StringResultTask();
            task.setListener(new DeleteFriendCallback(this, fid, listener));
            UserInfo info = AccountManager.getInstance(context).getCurrentUser();
            task.executeOnExecutor(executor, ApiUrls.cancelUserFriend(info.getId(), fid));
        }
    }

    public void acceptFriendRequest(String otheruid, String classId, String requestId,
            FriendOpListener listener) {
        if (HttpUtils.isNetworkConnected(context)) {
            StringResultTask task = new StringResultTask();
            // On success, AcceptRequestCallback adds this otheruid to the friend list.
            task.setListener(new AcceptRequestCallback(this, otheruid, listener));
            task.executeOnExecutor(executor, ApiUrls.needValidate(context, otheruid, classId,
                    requestId));
        }
    }

    public void rejectFriendRequest(String personId, String classId, String requestId,
            FriendOpListener listener) {
        if (HttpUtils.isNetworkConnected(context)) {
            StringResultTask task = new StringResultTask();
            // No uid is passed to the callback, so its reply never changes the local list.
            task.setListener(new FriendReplyCallback(this, listener));
            task.executeOnExecutor(executor, ApiUrls.sendValidate2C(context, personId, classId,
                    requestId));
        }
    }

    public void loadResCounts(TaskListener listener) {
        // When the list is missing or empty, nothing is requested and the listener is not called.
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        StringBuilder uids = new StringBuilder();
        for (ContactPersonInfo info : friendList) {
            // Each uid is followed by a comma, so two friends give "a,b," with a trailing comma.
            uids.append(info.getUid()).append(",");
        }
        String url = ApiUrls.getSubscribeCntByUid(context, uids.toString());
        JsonTask task = new JsonTask(context, url, JSONObject.class, new ResCountCallback(this, listener));
        task.executeOnExecutor(executor, new String[0]);
    }

    public void loadNoteCounts(TaskListener listener) {
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        // Unlike loadResCounts, this URL carries no uids; NoteCountCallback matches the returned
        // counts to friends by uid.
        String url = ApiUrls.getFriendsOpenedNoteCount(context);
        ListJsonTask task = new ListJsonTask(context, url, FriendNoteInfo.class, new NoteCountCallback(this, listener));
        task.executeOnExecutor(executor, new String[0]);
    }

    /**
     * Replaces placeholder entries, those with cata below 1, with full records from the store.
     * Uids the store does not have are requested from the server, and SyncCallback calls this
     * method again after a successful reply. Only when nothing is missing does it save the list
     * and post a FriendInfoEvent.
     */
    public void syncMissingPersons() {
        if (friendList == null) {
            return;
        }
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < friendList.size(); i++) {
            ContactPersonInfo person = friendList.get(i);
            if (person.getCata() < 1) {
                ContactPersonInfo info = personCache.getPerson(person.getUid());
                if (info == null) {
                    uids.add(person.getUid());
                } else {
                    // Replacing the entry at the same index keeps both the list order and the loop
                    // position.
                    friendList.remove(i);
                    friendList.add(i, info);
                }
            }
        }
        if (!uids.isEmpty()) {
            friendSyncer.syncPersons(uids, new SyncCallback(this));
        } else {
            saveFriendsToCache();
            EventBus.getDefault().post(new FriendInfoEvent());
        }
    }

    /**
     * Outcomes of friend-request operations; each callback class calls at most one of these per
     * reply. AcceptRequestCallback uses onSuccess, onRejected, onAlreadyFriend and onFailed, while
     * FriendReplyCallback uses onAccepted and onFailed.
     */
    public static interface FriendOpListener {

        void onSuccess();

        void onAlreadyFriend(String uid);

        void onAccepted();

        void onFailed();

        void onRejected();
    }

}
