package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

/** A group's head picture from its logo URL or its members' photos (the first one shows). */
public class GroupHead extends ImageView {

    public GroupHead(Context context) {
        super(context);
    }

    public GroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUrl(String url) {
        if (url == null || url.isEmpty()) {
            setImageResource(R.drawable.ic_forward_group);
        } else {
            AvatarLoader.loadImage(getContext(), this, url, R.drawable.ic_forward_group);
        }
    }

    public void setPhotoList(List<String> photos) {
        setUrl(photos == null || photos.isEmpty() ? null : photos.get(0));
    }
}
