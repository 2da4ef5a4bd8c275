package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.mobile.R;

/**
 * The options mark of a card: it sits in the card (its target) and opens the card's own
 * long-press menu when tapped.
 */
public class ItemMenuPopup extends ImageView implements View.OnClickListener {

    private View target;

    public ItemMenuPopup(Context context) {
        super(context);
        setImageResource(R.drawable.ic_down);
        setOnClickListener(this);
    }

    /** Puts the mark into the card, when the card holds views. */
    public void setTargetView(View target) {
        this.target = target;
        if (target instanceof ViewGroup && getParent() == null) {
            ((ViewGroup) target).addView(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (target != null) {
            target.performLongClick();
        }
    }
}
