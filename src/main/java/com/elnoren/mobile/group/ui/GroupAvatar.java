package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

/**
 * A group's avatar: its logo when it has one, else the first of its members' photos, else the
 * default group picture. avatarType 1 shows a member (person) default instead.
 */
public class GroupAvatar extends ImageView {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_PERSON = 1;

    private int avatarType = TYPE_GROUP;

    public GroupAvatar(Context context) {
        super(context);
    }

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    private int defaultImage() {
        return avatarType == TYPE_PERSON ? R.drawable.icon_user_head_portrait : R.drawable.ic_forward_group;
    }

    public void setImage(String url) {
        if (url == null || url.isEmpty()) {
            setImageResource(defaultImage());
        } else {
            AvatarLoader.loadImage(getContext(), this, url, defaultImage());
        }
    }

    public void setImage(List<String> urls) {
        setImage(urls == null || urls.isEmpty() ? null : urls.get(0));
    }
}
