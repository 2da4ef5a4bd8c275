/*
 * A right-aligned TextView that shows one letter in small blue text. It is built in code with the
 * letter passed to the constructor, and the letter can be read back through getLetter.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;

public class LetterItemView extends TextView {

    private String letter;

    public LetterItemView(Context context, String letter) {
        super(context);

        this.letter = letter;

        setupStyle();
    }

    private void setupStyle() {
        setGravity(Gravity.RIGHT);
        // Only right padding is set, 6 dp converted to pixels, which keeps the letter off the
        // right edge.
        setPadding(0, 0, DensityUtils.dp2px(getContext(), 6.0F), 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);

        setText(letter);
        setTextColor(0xff0099ff);
    }

    public String getLetter() {
        return letter;
    }
}
