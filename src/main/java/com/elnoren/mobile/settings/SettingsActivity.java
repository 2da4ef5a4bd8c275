/*
 * Lets the user pick one of the three image-loading options in OPTIONS with radio buttons,
 * preselecting the index stored in RssSettings.selectedOption. The buttons' view ids are generated
 * at runtime and kept in radioIds at the same index as their option, so index and id map both
 * ways. SettingsRadioListener receives later changes, and SettingsSupport drives a gesture
 * detector fed from dispatchTouchEvent.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

/**
 * 阅读设置：选择图片加载方式（RssSettings.selectedOption），选中即保存。
 */
public class SettingsActivity extends BaseActivity {
    static final String[] OPTIONS = {"总是加载图片", "仅在WiFi下加载图片", "不加载图片"};

    Context context;
    int[] radioIds = new int[OPTIONS.length];
    boolean swipeEnabled = true;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF5F5F5);
        layout.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("阅读设置");
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        layout.addView(title);
        RadioGroup group = new RadioGroup(this);
        for (int i = 0; i < OPTIONS.length; i++) {
            RadioButton button = new RadioButton(this);
            radioIds[i] = View.generateViewId();
            button.setId(radioIds[i]);
            button.setText(OPTIONS[i]);
            button.setTextColor(0xFF333333);
            group.addView(button);
        }
        // The stored index is clamped into 0..2, so a stored 5 selects the last option and -1
        // selects the first. Checking before the listener is attached keeps this initial selection
        // from reaching the listener.
        group.check(radioIds[Math.max(0, Math.min(RssSettings.selectedOption, OPTIONS.length - 1))]);
        group.setOnCheckedChangeListener(new SettingsRadioListener(this));
        layout.addView(group);
        setContentView(layout);
        gestureDetector = new GestureDetector(this, new SettingsSupport(this, this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through the detector without being consumed, so the radio buttons
        // still receive it.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
