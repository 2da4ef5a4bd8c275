/*
 * Renders the selected members as list rows and reuses recycled rows through a holder kept in each
 * view's tag. getView compares the member's type with the ordinals of ChooseMember.MEMBER_TYPE and
 * hands the row to one of three binders. Each binder sets visibility on every widget it uses, so a
 * recycled row does not keep widgets shown for a different kind of member. Each row's delete text
 * gets a new click listener that passes the row's member to the MemberClickListener set through
 * setMemberClickListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ChooseMember;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ChooseMemberAdapter extends ArrayAdapter<ChooseMember> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the member when a row's delete text is clicked. MemberDeleteClickListener reads
     * this field at click time, so a listener set after rows are built still receives clicks.
     */
    MemberClickListener listener;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public ChooseMemberAdapter(Context context, List<ChooseMember> list) {
        // getView is fully overridden, so the list passed here only backs getItem and getCount;
        // the layout id matches the one getView inflates.
        super(context, R.layout.item_choose_member, list);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its child views looked up; a recycled row already
        // carries the ViewHolder that this branch stored in its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_choose_member, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.groupAvatar = (GroupAvatar) convertView.findViewById(R.id.ivGroupAvatar);
            holder.emailIcon = (ImageView) convertView.findViewById(R.id.ivEmail);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.ivPhone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ChooseMember member = getItem(position);
        // A member type that matches none of the three ordinals is not bound at all, so the row
        // keeps whatever the recycled view last showed.
        if (member.getMemberType() == ChooseMember.MEMBER_TYPE.PERSONAL.ordinal()) {
            bindPersonal(holder, member);
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.DEPARTMENT.ordinal()) {
            bindDepartment(holder, member);
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.GROUP.ordinal()) {
            bindGroup(holder, member);
        }
        // A new listener is set on every bind because a recycled row may now hold a different
        // member than before.
        holder.deleteText.setOnClickListener(new MemberDeleteClickListener(this, member));
        return convertView;
    }

    /**
     * Person type 2 shows the phone icon and the phone number, and type 3 shows the email icon and
     * the address. Any other type shows the loaded avatar and the name. For example, a type 3
     * entry hides the avatar and the phone icon and puts the email into the name text; the tag
     * text is hidden in every case.
     */
    private void bindPersonal(ViewHolder holder, ChooseMember member) {
        ContactPersonInfo personal = member.getPersonal();
        holder.avatarLayout.setVisibility(View.VISIBLE);
        holder.groupAvatar.setVisibility(View.GONE);
        holder.tagText.setVisibility(View.GONE);
        if (personal.getType() == 2) {
            holder.avatar.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(personal.getPhone());
        } else if (personal.getType() == 3) {
            holder.avatar.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(personal.getEmail());
        } else {
            holder.emailIcon.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
            AvatarLoader.loadAvatar(context, holder.avatar, personal.getPic(), R.drawable.icon_user_head_portrait);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.nameText.setText(personal.getName());
        }
    }

    /**
     * Departments hide the avatar area and both icons and show only the name, followed by a fixed
     * tag text.
     */
    private void bindDepartment(ViewHolder holder, ChooseMember member) {
        holder.avatarLayout.setVisibility(View.GONE);
        holder.groupAvatar.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.phoneIcon.setVisibility(View.GONE);
        holder.emailIcon.setVisibility(View.GONE);
        holder.nameText.setText(member.getDepartment().getName());
        holder.tagText.setText("（部门）");
        holder.tagText.setVisibility(View.VISIBLE);
    }

    /**
     * Groups pass the logo's small image to GroupAvatar when a logo is present, and the group's
     * photo list otherwise; the person avatar and both icons are hidden.
     */
    private void bindGroup(ViewHolder holder, ChooseMember member) {
        Group group = member.getGroup();
        holder.avatarLayout.setVisibility(View.VISIBLE);
        holder.avatar.setVisibility(View.GONE);
        holder.phoneIcon.setVisibility(View.GONE);
        holder.emailIcon.setVisibility(View.GONE);

        if (group.getLogo_img() != null) {
            holder.groupAvatar.setImage(group.getLogo_img().getLitimg());
        } else {
            holder.groupAvatar.setImage(group.getPhotoList());
        }

        holder.groupAvatar.setVisibility(View.VISIBLE);
        holder.nameText.setText(group.getName());
        holder.tagText.setText("（小组）");
        holder.tagText.setVisibility(View.VISIBLE);
    }

    public void setMemberClickListener(MemberClickListener listener) {
        this.listener = listener;
    }

    public interface MemberClickListener {
        void onMemberClick(ChooseMember member);
    }

    /**
     * Caches a row's child views so that findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        RelativeLayout avatarLayout;
        CircleImageView avatar;
        GroupAvatar groupAvatar;
        ImageView emailIcon;
        ImageView phoneIcon;
        TextView nameText;
        TextView tagText;
        TextView deleteText;
    }

}
