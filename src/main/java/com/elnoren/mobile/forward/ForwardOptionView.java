package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the forward grid: the option's icon above its label. An unavailable option shows
 * its disabled icon and a grey label. Icons are drawables named by the option.
 */
public class ForwardOptionView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    public ForwardOptionView(Context context) {
        super(context);
        init(context);
    }

    public ForwardOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        addView(iconView);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView);
    }

    public void setData(ForwardOption option) {
        String icon = option.isAvailable() ? option.getIcon() : option.getDisabledIcon();
        int resId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
        if (resId != 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setImageDrawable(null);
        }
        labelView.setText(option.getOption());
        labelView.setTextColor(option.isAvailable() ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
    }
}
