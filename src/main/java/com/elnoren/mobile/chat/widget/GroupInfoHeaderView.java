/*
 * Fills and wires the header of a chat's details screen for either a group or a one-to-one
 * partner. setGroupData or setPersonData must come first, because they set group, chatId and
 * groupChat, which the click handling and mute switch depend on. bindSwitch attaches the switch's
 * listener only at that point. Taps go to the GroupInfoHeaderListener. Toggling the switch starts
 * a MuteSettingTask with a SettingSaveTask for KEY_MUTE, and saveSetting moves chatId into or out
 * of the matching NotificationDisabledStore list.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.NotificationDisabledStore;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Head of the chat details screen: the group's name (tap to rename), its member count, member
 * search, QR code, notices, the course group of a class chat, the invite code's expiry, adding
 * members and the "消息免打扰" switch. For a one-to-one chat it shows the partner and the switch.
 */
public class GroupInfoHeaderView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * This is the only key saveSetting acts on; any other key is ignored.
     */
    static final String KEY_MUTE = "mute";

    /**
     * The group chat's details answer under the names the view calls; the one-to-one chat's details
     * under the names below them, which those calls reach by default.
     */
    public interface GroupInfoHeaderListener {
        /**
         * The only method here without a default, so every implementer must handle a group rename.
         */
        void onEditGroupName(EMGroup group);

        default void onHeaderClick() { onHeaderTap(); }

        default void onCourseGroupClick() { onOpenCourseGroup(); }

        /**
         * A collapse of true arrives as onSetExpanded(false), and a collapse of false as
         * onSetExpanded(true).
         */
        default void onCollapseChanged(boolean collapsed) { onSetExpanded(!collapsed); }

        default void onNoticeClick() { onOpenNotice(); }

        default void onShowQrCode() { onOpenQRCode(); }

        default void onSearchMember() { }

        default void onAddButtonClick() { onHeaderAddMember(); }

        default void onUpdateInviteCode(String uid, long expiryTime) { }

        default void onHeaderTap() { }

        default void onOpenCourseGroup() { }

        default void onSetExpanded(boolean expanded) { }

        default void onOpenNotice() { }

        default void onOpenQRCode() { }

        default void onHeaderAddMember() { }

        default void onSetTopic(String title, long topicId) { }

        default void onClearHistory() { }
    }

    public TextView memberCountText;
    public TextView memberCountView;
    public CheckBox settingCheckBox;
    private TextView nameView;
    private TextView expireView;
    private View groupRows;
    private View courseRow;
    private EMGroup group;
    private String chatId;
    private boolean groupChat;
    private GroupInfoHeaderListener listener;

    public GroupInfoHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // With attachToRoot true, the returned view is this header itself, so the lookups below
        // search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_conversation_info_header, this, true);
        nameView = (TextView) view.findViewById(R.id.tv_group_name);
        memberCountText = (TextView) view.findViewById(R.id.tv_member_count_title);
        memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
        expireView = (TextView) view.findViewById(R.id.tv_invite_expire);
        settingCheckBox = (CheckBox) view.findViewById(R.id.cb_no_disturbing);
        groupRows = view.findViewById(R.id.ll_group_rows);
        courseRow = view.findViewById(R.id.tv_course_group);
        // Every id here must exist in the layout, and each tap on one comes back to onClick.
        int[] clickable = {R.id.tv_group_name, R.id.tv_member_search, R.id.tv_group_qrcode, R.id.tv_group_notice,
                R.id.tv_course_group, R.id.tv_invite_expire, R.id.tv_add_member, R.id.tv_member_count_title};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    public void setGroupInfoHeaderListener(GroupInfoHeaderListener listener) {
        this.listener = listener;
    }

    public void setGroupData(EMGroup group) {
        this.group = group;
        this.chatId = group.getGroupId();
        this.groupChat = true;
        groupRows.setVisibility(VISIBLE);
        nameView.setText(group.getGroupName());
        List<String> members = group.getMembers();
        // Null members count as zero. For example, 12 members show "成员(12)" in the title and "12"
        // on its own.
        int count = members == null ? 0 : members.size();
        memberCountText.setText("成员(" + count + ")");
        memberCountView.setText(String.valueOf(count));
        // The row is shown only when ConversationListLoader reports the group as a course group.
        courseRow.setVisibility(ConversationListLoader.isCourseGroup(group) ? VISIBLE : GONE);
        bindSwitch(NotificationDisabledStore.getDisabledGroups(getContext()));
    }

    public void setPersonData(ContactPersonInfo person) {
        this.group = null;
        this.chatId = person.getUid();
        this.groupChat = false;
        // The group-only rows are hidden, and the member count texts keep whatever they showed
        // last.
        groupRows.setVisibility(GONE);
        nameView.setText(person.getShowName());
        bindSwitch(NotificationDisabledStore.getDisabledUsers(getContext()));
    }

    private void bindSwitch(List<String> muted) {
        // The listener is detached while the box is set from the stored list, so showing the
        // current state does not start a MuteSettingTask. It is attached again right after.
        settingCheckBox.setOnCheckedChangeListener(null);
        settingCheckBox.setChecked(muted != null && muted.contains(chatId));
        settingCheckBox.setOnCheckedChangeListener(this);
    }

    /** Shows when the group's invite code runs out. */
    public void setExpireTime(long expireTime) {
        // Zero or a negative time means the code never expires. Any other value is a millisecond
        // time, formatted in the device's default time zone.
        if (expireTime <= 0) {
            expireView.setText("邀请码长期有效");
        } else {
            expireView.setText("邀请码有效期至 "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(expireTime)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change, on or off, starts one task on the shared thread pool. The task gets the
        // chat and the new state, with saveSetting reachable through the SettingSaveTask.
        new MuteSettingTask(this, chatId, groupChat, isChecked, new SettingSaveTask(this, KEY_MUTE))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Keeps a setting that the IM service took: the mute lists of users and groups. */
    void saveSetting(String key, int value) {
        if (!KEY_MUTE.equals(key)) {
            return;
        }
        List<String> muted = new ArrayList<>(groupChat ? NotificationDisabledStore.getDisabledGroups(getContext())
                : NotificationDisabledStore.getDisabledUsers(getContext()));
        // Removing before adding keeps chatId in the list at most once. A value of 1 leaves it
        // once at the end; any other value leaves it out.
        muted.remove(chatId);
        if (value == 1) {
            muted.add(chatId);
        }
        if (groupChat) {
            NotificationDisabledStore.setDisabledGroups(getContext(), muted);
        } else {
            NotificationDisabledStore.setDisabledUsers(getContext(), muted);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // For a one-to-one chat, group is null, so a name tap goes to onHeaderClick, which by
        // default reaches onHeaderTap.
        if (id == R.id.tv_group_name) {
            if (group != null) {
                listener.onEditGroupName(group);
            } else {
                listener.onHeaderClick();
            }
        } else if (id == R.id.tv_member_search) {
            listener.onSearchMember();
        } else if (id == R.id.tv_group_qrcode) {
            listener.onShowQrCode();
        } else if (id == R.id.tv_group_notice) {
            listener.onNoticeClick();
        } else if (id == R.id.tv_course_group) {
            listener.onCourseGroupClick();
        } else if (id == R.id.tv_invite_expire) {
            // Each tap renews the invite code for seven more days.
            listener.onUpdateInviteCode(EMChatManager.getInstance().getCurrentUser(),
                    System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        } else if (id == R.id.tv_add_member) {
            listener.onAddButtonClick();
        } else if (id == R.id.tv_member_count_title) {
            // This view only ever reports a collapse here, which by default arrives as
            // onSetExpanded(false).
            listener.onCollapseChanged(true);
        }
    }
}
