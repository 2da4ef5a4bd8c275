/*
 * A RelativeLayout whose content is the header_common_use layout, inflated once in the constructor
 * and stretched to full width.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;

public class HeaderCommonUseView extends RelativeLayout {

    private View headerView;
    private Context context;

    public HeaderCommonUseView(Context context) {
        // Each shorter constructor delegates to the three-argument one, so initHeaderView runs
        // exactly once whichever constructor is used.
        this(context, null);
    }

    public HeaderCommonUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderCommonUseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflating with a null root drops the layout root's own layout parameters, which is why
        // full-width, wrap-content parameters are supplied when adding it.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_common_use, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, layoutParams);
    }

}
