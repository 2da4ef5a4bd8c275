package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

/**
 * A group's head picture from its logo URL or its members' photos (the first one shows). Without
 * one it shows the layout's own picture (a person's head on a notice row), else the group's.
 */
public class GroupHead extends ImageView {

    private int defaultHead = R.drawable.ic_forward_group;

    public GroupHead(Context context) {
        super(context);
    }

    public GroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            defaultHead = src;
        }
    }

    public GroupHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUrl(String url) {
        if (url == null || url.isEmpty()) {
            setImageResource(defaultHead);
        } else {
            AvatarLoader.loadImage(getContext(), this, url, defaultHead);
        }
    }

    public void setPhotoList(List<String> photos) {
        setUrl(photos == null || photos.isEmpty() ? null : photos.get(0));
    }
}
