/*
 * Adapts group members to the rows of the chat details: name, an owner or admin tag, a friend tag,
 * a flower count and a default avatar. Each row also has remove and admin buttons, shown only when
 * the group grants removal and the member is not the owner. Button clicks come back to onClick,
 * which reads the member from the button's tag and reports the action to the listener set by
 * setContactSelectListener.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

/**
 * Member rows of the group chat details: avatar, name, an owner or admin mark and the member's
 * flower count. Swiping a row shows "移除" (for those allowed to remove members) and the admin
 * switch.
 */
public class GroupMemberAdapter2 extends ArrayAdapter<ContactPersonInfo> implements View.OnClickListener {

    private final GroupAuth groupAuth;
    private final FriendListManager friendManager;
    private final List<UserFlower> flowers;
    /**
     * May stay null; clicks then do nothing.
     */
    private GroupMemberAdapter.MemberActionListener listener;

    public GroupMemberAdapter2(Context context, List<ContactPersonInfo> members, GroupAuth groupAuth,
            FriendListManager friendManager, List<UserFlower> flowers) {
        // Resource 0 because getView inflates its own row layout.
        super(context, 0, members);
        this.groupAuth = groupAuth;
        this.friendManager = friendManager;
        this.flowers = flowers;
    }

    public void setContactSelectListener(GroupMemberAdapter.MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every view below is set again for the current member.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_group_member, parent, false);
        }
        ContactPersonInfo member = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(member.getShowName());
        TextView tag = (TextView) convertView.findViewById(R.id.tvTag);
        // Type 5 is the owner and type 3 an admin; other types get no tag.
        if (member.getManager() == 5) {
            tag.setText("群主");
            tag.setVisibility(View.VISIBLE);
        } else if (member.getManager() == 3) {
            tag.setText("管理员");
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        TextView friendTag = (TextView) convertView.findViewById(R.id.tvFriend);
        // The friend tag depends on the friend manager's answer for this uid.
        friendTag.setVisibility(friendManager.isFriend(member.getUid()) ? View.VISIBLE : View.GONE);
        TextView flowerView = (TextView) convertView.findViewById(R.id.tvFlower);
        int flowerCount = 0;
        // Counts the flower entries whose uid matches the member; two entries for the same uid
        // give "❀2", none gives an empty text.
        for (UserFlower flower : flowers) {
            if (member.getUid() != null && member.getUid().equals(flower.getUid())) {
                flowerCount++;
            }
        }
        flowerView.setText(flowerCount > 0 ? "❀" + flowerCount : "");
        ((CircleImageView) convertView.findViewById(R.id.ivAvatar)).setImageResource(R.drawable.ic_chat_avatar);

        View remove = convertView.findViewById(R.id.tvRemove);
        TextView admin = (TextView) convertView.findViewById(R.id.tvAdmin);
        // Removal and admin buttons show together, only when getDelMem is 1 and the member is not
        // the owner.
        boolean editable = groupAuth.getDelMem() == 1 && member.getManager() != 5;
        remove.setVisibility(editable ? View.VISIBLE : View.GONE);
        admin.setVisibility(editable ? View.VISIBLE : View.GONE);
        admin.setText(member.getManager() == 3 ? "取消管理员" : "设为管理员");
        // Tags are reset on every bind so a recycled button never points to an earlier member.
        remove.setTag(member);
        admin.setTag(member);
        remove.setOnClickListener(this);
        admin.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, button clicks are ignored.
        if (listener == null) {
            return;
        }
        ContactPersonInfo member = (ContactPersonInfo) v.getTag();
        // The remove button reports onContactPicked; any other click comes from the admin button,
        // which revokes for an admin (type 3) and grants otherwise.
        if (v.getId() == R.id.tvRemove) {
            listener.onContactPicked(member);
        } else if (member.getManager() == 3) {
            listener.onAdminRevoked(member);
        } else {
            listener.onAdminGranted(member);
        }
    }
}
