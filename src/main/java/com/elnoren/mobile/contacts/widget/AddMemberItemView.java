/*
 * A LinearLayout row that inflates the add-member item layout into itself. It keeps direct
 * references to its clickable area, its label and its trailing line, so callers can set text and
 * listeners without further lookups.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

public class AddMemberItemView extends LinearLayout {

    public AddMemberItemView(Context context) {
        super(context);
        initViews();
    }

    public AddMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this. Inflating with this as root attaches the layout's views under
     * this view, which is why the findViewById calls after it find them.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_add_friend_member, this);

        addMemberView = findViewById(R.id.add_member);
        labelView = (TextView) findViewById(R.id.tv_label);
        lineView = findViewById(R.id.v_line_next);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public View addMemberView;
    public TextView labelView;
    public View lineView;

}
