/*
 * Lets a signed-in user join a chat group whose id arrives in the "imGroupId" argument. On
 * creation the group is fetched from the server on a background AsyncTask while a loading view is
 * shown. The result fills in the avatar grid, name and member count, and the join button is
 * disabled if the user is already a member. Pressing join runs a second task that joins, refetches
 * and saves the group, then opens ChattingActivity. onAttach supplies currentUser and
 * contactManager, which every later step relies on.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class JoinGroupByQrFragment extends Fragment implements View.OnClickListener {

    private Bundle arguments;
    private Activity activity;
    private Button joinButton;

    private TextView titleView;
    private Button backButton;

    private TextView groupNameView;
    private TextView memberCountView;
    private GroupHead groupHeadView;

    private View loadingView;
    private TextView loadingText;
    private RelativeLayout contentLayout;

    /**
     * Set only after VerifyGroupTask succeeds; showGroupInfo and its helpers read it.
     */
    EMGroup group;
    /**
     * Used for the contact loading and member saving tasks; the two group tasks use plain
     * execute() instead.
     */
    private Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    private String groupId;
    /**
     * Local contact cache used to look up member avatars and to build a group name.
     */
    ContactManager contactManager;

    /**
     * Read in onAttach; null means no one is signed in, and onCreateView then leaves without
     * building a view.
     */
    private UserInfo currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Without a signed-in user, a toast is shown, the host is sent back and null is returned,
        // so no views are bound and no task starts.
        if (currentUser == null) {
            // 没有登录
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        } else {
            arguments = getArguments();
            view = inflater.inflate(R.layout.activity_add_group_byqrcode, container, false);
            bindViews(view);
            // Needs the views bound first, because verifying shows the loading view and its text.
            checkGroupId();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Loaded here because onAttach runs before onCreateView, which checks currentUser.
        currentUser = AccountManager.getInstance(activity).getCurrentUser();
        contactManager = ContactManager.getInstance(activity);
    }

    @Override
    public void onClick(View v) {
        // Back closes the whole host activity, not just this fragment.
        if (v.equals(backButton)) {
            activity.finish();
        } else if (v.equals(joinButton)) {
            joinGroup2();
        }
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);

        groupNameView = (TextView) rootView.findViewById(R.id.tvGroupName);
        memberCountView = (TextView) rootView.findViewById(R.id.tvGroupMemb);
        groupHeadView = (GroupHead) rootView.findViewById(R.id.ivGroupAvatar);

        joinButton = (Button) rootView.findViewById(R.id.btnAddGroup);
        backButton = (Button) rootView.findViewById(R.id.btnLeft);

        loadingView = rootView.findViewById(R.id.vLoading);
        loadingText = (TextView) loadingView.findViewById(R.id.tvLoading);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);

        joinButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleView.setText("加入群聊");
        joinButton.setText("加入该群聊");
    }

    /**
     * 验证二维码
     */
    private void checkGroupId() {
        groupId = arguments.getString("imGroupId");
        // A blank or missing id only shows a scan error toast; nothing is fetched and the group
        // content is never made visible.
        if (StringUtils.isBlank(groupId)) {
            ToastUtils.showToast(activity, R.string.message_scan_error);
        } else {
            verifyQrCode();
        }
    }

    private void verifyQrCode() {
        loadingText.setText("正在验证二维码，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        // The fetched group, or null, comes back through onPostExecute on the main thread.
        new VerifyGroupTask().execute(groupId);
    }

    /**
     * Fetches and saves the group on a worker thread, then on the main thread either shows it or
     * gives up and closes the host.
     */
    private class VerifyGroupTask extends AsyncTask<String, Void, EMGroup> {

        @Override
        protected EMGroup doInBackground(String... params) {
            return fetchGroup(params);
        }

        @Override
        protected void onPostExecute(EMGroup result) {
            onGroupFetched(result);
        }

        protected EMGroup fetchGroup(String... params) {
            EMGroup emGroup = null;
            try {
                // Any EaseMobException, whether from the fetch or from saving, is printed and
                // turned into a null result.
                emGroup = EMGroupManager.getInstance().getGroupFromServer(params[0]);
                ChatManager.saveGroupInfo(emGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
                emGroup = null;
            }
            return emGroup;
        }

        protected void onGroupFetched(EMGroup result) {
            super.onPostExecute(result);
            // On failure, ChatManager is asked to reconnect, a retry toast is shown and the host
            // activity closes; the loading view is hidden in both cases.
            if (result != null) {
                group = result;
                showGroupInfo();
            } else {
                ChatManager.getInstance(activity.getApplicationContext()).reconnect();
                ToastUtils.showToast(activity, "抱歉，验证失败了,请重试！");
                activity.finish();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    final void showGroupInfo() {
        // getMemberAvatars may start a background contact load for members not yet cached; the
        // avatars shown now come only from the cache.
        groupHeadView.setPhotoList(getMemberAvatars(group));
        groupNameView.setText(getGroupDisplayName(group));
        // For example, 12 affiliations give "（共12人）".
        memberCountView.setText("（共" + group.getAffiliationsCount() + "人）");
        // An existing member gets a grey, unclickable button, so the join path cannot be triggered
        // from it.
        if (isMember(group)) {
            joinButton.setClickable(false);
            joinButton.setText("您已经加入该群聊！");
            joinButton.setBackgroundResource(R.drawable.gray_corner_bg_btn);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void joinGroup2() {
        // The loading view goes up before the sign-in check; if no current user id is found, the
        // host activity is closed instead.
        loadingText.setText(R.string.joining_group);
        loadingView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(AccountManager.getInstance(activity).getCurrentUserId())) {
            ToastUtils.showToast(activity, "您还没有登录");
            activity.finish();
        } else {
            new JoinGroupTask().execute(groupId);
        }
    }

    private class JoinGroupTask extends AsyncTask<String, Void, EMGroup> {
        @Override
        protected EMGroup doInBackground(String... params) {
            return joinAndFetch(params);
        }

        @Override
        protected void onPostExecute(EMGroup emGroup) {
            onGroupJoined(emGroup);
        }

        protected EMGroup joinAndFetch(String... params) {
            EMGroup emGroup = null;
            try {
                // The group is refetched after joining, and the result is non-null only if the
                // join, the fetch and the save all succeed.
                EMGroupManager.getInstance().joinGroup(params[0]);
                emGroup = EMGroupManager.getInstance().getGroupFromServer(params[0]);
                ChatManager.saveGroupInfo(emGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
                emGroup = null;
            }
            return emGroup;
        }

        protected void onGroupJoined(EMGroup emGroup) {
            super.onPostExecute(emGroup);
            if (emGroup != null) {
                // On success, ChattingActivity receives the group id under "imGroupName" and this
                // host activity closes, so going back from the chat does not return here.
                Intent intent = new Intent(getActivity(), ChattingActivity.class);
                intent.putExtra("imGroupName", groupId);
                startActivity(intent);
                getActivity().finish();
            } else {
                ToastUtils.showToast(activity, "抱歉，加入群聊失败了");
                activity.finish();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * All uids are sent as one "uid" parameter to the user info URL, and ContactLoadCallback
     * receives the ContactPersonInfo results.
     */
    private void loadContactInfo(String uids) {
        String url = ApiUrls.getUser4CUrl();
        ArrayList params = ApiUrls.toNameValuePairs(new String[] {"uid"}, new Object[] {uids});
        new DataLoadTask<>(activity, url, params, ContactPersonInfo.class, new ContactLoadCallback(this))
                .executeOnExecutor(executor, new String[0]);
    }

    /**
     * Hands the loaded contacts to MemberSaveTask on the same thread pool executor.
     */
    void cacheContacts(List<ContactPersonInfo> persons) {
        new MemberSaveTask(this,persons).executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Collects up to four avatar URLs from cached contacts in member order and queues members
     * without a cached contact for a server load. It returns null, not an empty list, when the
     * group has no members.
     */
    private List<String> getMemberAvatars(EMGroup group) {
        List<String> members = group.getMembers();
        if (members == null || members.isEmpty()) {
            return null;
        }
        List<String> memAvatarUrls = new ArrayList<String>();
        List<String> unknownUids = new ArrayList<String>();
        // Example: members a, b, c, d, e, f with only c uncached. Avatars for a, b, d and e are
        // kept and c is queued. f is never examined, since the loop stops at four.
        for (int i = 0; i < members.size(); i++) {
            String uid = members.get(i);
            ContactPersonInfo cpi = contactManager.getContact(uid);
            if (cpi != null) {
                memAvatarUrls.add(cpi.getPic());
                if (memAvatarUrls.size() == 4) {
                    // 已经获取到4个群成员头像了
                    break;
                }
            } else {
                // 联系人信息未获取
                unknownUids.add(uid);
            }
        }
        if (!unknownUids.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            // Each uid is followed by a comma, so queued uids x and y give "x,y,".
            for (int i = 0; i < unknownUids.size(); i++) {
                buffer.append(unknownUids.get(i)).append(",");
            }
            // 去留成员uid构造url
            loadContactInfo(buffer.toString());
        }
        return memAvatarUrls;
    }

    /**
     * Linear scan of the member list for the signed-in user's id; the first match ends the loop.
     */
    private boolean isMember(EMGroup group) {
        boolean member = false;
        List<String> members = group.getMembers();
        String userId = currentUser.getId();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).equals(userId)) {
                member = true;
                break;
            }
        }
        return member;
    }

    /**
     * Uses the group's own name unless ChatManager reports it as the default. In that case it
     * joins the cached members' display names with "、", falling back to "未命名" when there are no
     * members or none is cached.
     */
    private String getGroupDisplayName(EMGroup grp) {
        String groupName = null;
        if (!ChatManager.isDefaultGroupName(grp)) {
            // 群名称已经设置过
            groupName = grp.getGroupName();
        } else {
            // 根据群成员生成群名称
            List<String> members = grp.getMembers();
            if (members == null || members.isEmpty()) {
                groupName = "未命名";
            } else {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < members.size(); i++) {
                    String uid = members.get(i);
                    ContactPersonInfo cpi = contactManager.getContact(uid);
                    if (cpi != null) {
                        buffer.append(cpi.getShowName()).append("、");
                    }
                }
                if (buffer.length() == 0) {
                    groupName = "未命名";
                } else {
                    // Drops the "、" left after the last name.
                    buffer.deleteCharAt(buffer.length() - 1);
                    // A join longer than 10 chars keeps its first 9 and gets "..." appended, so a
                    // 15-char join becomes 12 chars in all. A join of exactly 10 chars stays as it
                    // is.
                    if (buffer.length() > 10) {
                        buffer.delete(9, buffer.length()).append("...");
                    }
                    groupName = buffer.toString();
                }
            }
        }
        return groupName;
    }

}
