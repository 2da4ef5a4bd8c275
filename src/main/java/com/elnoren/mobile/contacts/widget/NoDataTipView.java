/*
 * Empty-state view that inflates its own layout into itself and offers separate switches for the
 * tip text and the arrow.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;

public class NoDataTipView extends LinearLayout {

    private TextView arrowView;
    private TextView tipView;

    public NoDataTipView(Context context) {
        super(context);
        init();
    }

    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_no_data_tip, this);
        arrowView = (TextView) ViewUtils.findView(this, R.id.view_arrow);
        tipView = (TextView) ViewUtils.findView(this, R.id.tv_no_data_tip);
    }

    public void showTipText() {
        // Shows the tip along with this view itself; the arrow keeps whatever state showArrow or
        // hideArrow left.
        tipView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** Back to the state before any tip: the tip text and this view hidden. */
    public void resetTip() {
        // The arrow's visibility is left untouched, so it comes back as it was once the tip is
        // shown again.
        tipView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
    }

    public void showArrow() {
        arrowView.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }
}
