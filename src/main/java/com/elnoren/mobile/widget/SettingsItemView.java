/*
 * Builds one settings row in code: a horizontal line with an optional rotated icon, a title that
 * takes the spare width, right-hand text, a switch and an arrow, with a 1px divider under it. The
 * optional parts start hidden, and callers show them through the visibility setters. The switch
 * reports changes through SwitchForwarder, which reads the current listener when each event
 * arrives.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * 设置列表的一行：图标（或按角度旋转的花朵图标）、标题、右侧文字、开关、右箭头，底部分隔线。
 */
public class SettingsItemView extends LinearLayout {

    /** 开关切换时回调，checked 为 1（开）或 0（关）。 */
    public abstract static class SwitchCheckChangeListener {
        /**
         * Gets an int instead of a boolean: 1 means on and 0 means off.
         */
        public abstract void onCheckChange(int checked);
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView rightTitleView;
    private final Switch switchView;
    private final ImageView arrowView;
    private final View divideLine;
    /**
     * Null until set; changes before then are not reported.
     */
    private SwitchCheckChangeListener switchListener;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        // 12dp padding on all four sides of the row.
        int pad = dp(12);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        // Stays hidden until setFlowerIcon; setIcon does not use this view.
        iconView.setVisibility(GONE);
        row.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Gap between a drawable passed to setIcon and the title text.
        titleView.setCompoundDrawablePadding(dp(8));
        titleView.setPadding(dp(8), 0, 0, 0);
        // Zero width with weight 1 lets the title push the right text, switch and arrow to the end
        // of the row.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTitleView = new TextView(context);
        rightTitleView.setTextColor(0xff999999);
        rightTitleView.setVisibility(GONE);
        row.addView(rightTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        // Attached once here. Since the forwarder looks up switchListener on each event, the
        // listener may be set or replaced at any time.
        switchView.setOnCheckedChangeListener(new SwitchForwarder(this));
        row.addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_settings_arrow);
        arrowView.setVisibility(GONE);
        row.addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        divideLine = new View(context);
        divideLine.setBackgroundColor(0xffdddddd);
        divideLine.setVisibility(GONE);
        // The divider is exactly one pixel tall, whatever the density.
        addView(divideLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float value) {
        // Converts dp to whole pixels by truncation. For example, at density 3, dp(12) gives 36
        // and dp(0.5f) gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIcon(Drawable icon) {
        // setCompoundDrawables uses the drawable's current bounds, so the caller must set bounds
        // first or nothing shows.
        titleView.setCompoundDrawables(icon, null, null, null);
    }

    /** 花朵图标，按 degrees 顺时针旋转。 */
    public void setFlowerIcon(int resId, float degrees) {
        // If the resource cannot be decoded to a bitmap, it is shown unrotated as a fallback.
        Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
        if (src == null) {
            iconView.setImageResource(resId);
        } else {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // Rotates with filtering into a new bitmap sized to the rotated box. For example, 90
            // degrees turns 40x20 into 20x40, and 45 degrees gives a larger square-ish bitmap.
            iconView.setImageBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true));
        }
        iconView.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setRightTitle(CharSequence text) {
        rightTitleView.setText(text);
    }

    public CharSequence getRightTitle() {
        return rightTitleView.getText();
    }

    public void setRightTitleVisibility(int visibility) {
        rightTitleView.setVisibility(visibility);
    }

    public void setRightTitlePadding(int left, int top, int right, int bottom) {
        rightTitleView.setPadding(left, top, right, bottom);
    }

    public void setRightArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setDivideLineVisibility(int visibility) {
        divideLine.setVisibility(visibility);
    }

    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    public void setSwitchChecked(boolean checked) {
        // Switch calls its change listener when the state actually changes, even if set from code.
        // Setting a new value here therefore also reaches switchListener.
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void setSwitchCheckChangedListener(SwitchCheckChangeListener listener) {
        switchListener = listener;
    }

    static class SwitchForwarder implements CompoundButton.OnCheckedChangeListener {
        final SettingsItemView view;

        SwitchForwarder(SettingsItemView view) {
            this.view = view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (view.switchListener != null) {
                // Maps true to 1 and false to 0 for the listener.
                view.switchListener.onCheckChange(isChecked ? 1 : 0);
            }
        }
    }
}
