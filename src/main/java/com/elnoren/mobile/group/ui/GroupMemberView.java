/*
 * Rebuilds the row of round avatars on each setMembers call, one 40dp tile per array entry, in
 * order. A null entry becomes the add tile; any other entry shows the default head and, when it
 * has a picture url, starts a load of that picture. A tap first notifies the views listener
 * (onAddViewClick, or onViewClick with the index) and then passes to MemberClickListener with the
 * member, or null for the add tile.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.widget.CircleImageView;

/**
 * A row of member avatars. A null member is the add tile. A tap on a member opens the member's
 * profile and tells the views listener its index; the add tile goes to the listener.
 */
public class GroupMemberView extends LinearLayout {

    public interface OnAddMemberListener {
        void onAddMemberClick();
    }

    OnAddMemberListener listener;
    /**
     * Read at tap time, so it may be set after setMembers.
     */
    OnMemberViewsClickListener viewsListener;

    public GroupMemberView(Context context) {
        this(context, null);
    }

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnAddMemberListener(OnAddMemberListener listener) {
        this.listener = listener;
    }

    public void setOnViewdClickListener(OnMemberViewsClickListener listener) {
        this.viewsListener = listener;
    }

    public void setMembers(GroupMember[] members) {
        // Old tiles are removed first, so a null array leaves the row empty.
        removeAllViews();
        if (members == null) {
            return;
        }
        // At density 2 each tile is 80 px wide and its right margin 16 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = size / 5;
        for (int i = 0; i < members.length; i++) {
            final GroupMember member = members[i];
            // Copied for the click handlers. The index is the array position, so it counts any
            // null entries before it.
            final int index = i;
            CircleImageView avatar = new CircleImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = margin;
            addView(avatar, lp);
            if (member == null) {
                avatar.setImageResource(R.drawable.icon_group_add);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewsListener != null) {
                            viewsListener.onAddViewClick(v);
                        }
                        new MemberClickListener(GroupMemberView.this, null).onClick(v);
                    }
                });
            } else {
                // The default head stays when the url is null or empty, and until a load
                // completes.
                avatar.setImageResource(R.drawable.icon_user_head_portrait);
                String url = member.getPic();
                // The tag holds the url as text; a null url becomes the string "null".
                avatar.setTag(url + "");
                if (url != null && !url.isEmpty()) {
                    ImageLoader2.getInstance().loadImage(url, new AvatarLoadListener(this, url, avatar, null));
                }
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewsListener != null) {
                            viewsListener.onViewClick(v, index);
                        }
                        new MemberClickListener(GroupMemberView.this, member).onClick(v);
                    }
                });
            }
        }
    }

    /** Loads the fallback avatar when the first one failed; with none, the default stays. */
    void loadFallbackAvatar(CircleImageView avatarView, String url, String fallbackUrl) {
        // A fallback equal to the url that failed is not tried again, so a failing url cannot
        // repeat itself; a null fallback keeps the default head.
        if (fallbackUrl != null && !fallbackUrl.equals(url)) {
            avatarView.setTag(fallbackUrl);
            ImageLoader2.getInstance().loadImage(fallbackUrl, new AvatarLoadListener(this, fallbackUrl, avatarView, null));
        } else {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * Opens the login info screen, passing the given uid as the "uid" extra.
     */
    void openUserInfo(String uid) {
        Intent intent = new Intent(getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        getContext().startActivity(intent);
    }
}
