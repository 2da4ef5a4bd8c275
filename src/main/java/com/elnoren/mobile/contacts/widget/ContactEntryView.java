/*
 * A LinearLayout entry row inflated from the add-person layout. It exposes its content area,
 * label, icon, arrow and divider as public fields, and the divider starts hidden.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

public class ContactEntryView extends LinearLayout {

    public ContactEntryView(Context context) {
        super(context);
        initViews();
    }

    public ContactEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_add_person_member, this);

        addMemberView = findViewById(R.id.add_member);
        labelView = (TextView) findViewById(R.id.tv_label);
        lineView = findViewById(R.id.v_line_next);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        // contentView and dividerView are the same objects as addMemberView and lineView, so a
        // change made through either name affects one view.
        contentView = addMemberView;
        dividerView = lineView;

        // The divider is hidden once the lookups are done; a caller that wants a separator line
        // must set lineView or dividerView visible again.
        lineView.setVisibility(View.GONE);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public View addMemberView;
    public TextView labelView;
    public View lineView;
    public ImageView iconView;
    public ImageView arrowView;
    public View contentView;
    public View dividerView;

}
