package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch, the platform's under the name the layouts use.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
