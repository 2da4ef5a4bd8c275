package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a topic, note or notice screen: a vertical column whose listener hears when its
 * height shrinks or grows by more than a quarter (the soft keyboard coming up or going down).
 */
public class TopicLayout extends LinearLayout {

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean shown);
    }

    private OnKeyboardListener keyboardListener;

    public TopicLayout(Context context) {
        super(context);
    }

    public TopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardListener != null && oldh > 0 && Math.abs(h - oldh) > oldh / 4) {
            keyboardListener.onKeyboardChanged(h < oldh);
        }
    }
}
