/*
 * Vertical strip of letter items, which ContactsPersonList fills with its group heads; every item
 * forwards clicks to one shared listener.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import com.fanzhou.util.DensityUtils;

/**
 * 侧边字母字符串选择器
 * 
 */
public class LetterBar extends RadioGroup {

    private List<String> letters;
    /**
     * Attached to items only when they are built, so it must be set before setListLetter to reach
     * them.
     */
    private View.OnClickListener clickListener;

    public LetterBar(Context context) {
        super(context);
        init();
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListLetter(List<String> letters) {
        this.letters = letters;
        rebuildLetters();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void init() {

        setOrientation(VERTICAL);
    }

    private void rebuildLetters() {
    	// 初始化加载26个字母
    	if (letters == null) {
            // With no list given, the bar falls back to the letters A to Z.
            letters = new ArrayList<String>();
            for (int i = 0; i < 26; i++) {
                String letter = (char) ('A' + i) + "";
                letters.add(letter);
            }
        }
        removeAllViews();
        // Height 0 with weight 1 gives every letter an equal share of the bar's height; each item
        // is 30 dp wide.
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(getContext(), 30), 0);
        params.gravity = Gravity.CENTER;//该参数跟android:layout_gravity功能是一样的。
        params.weight = 1;
        for (String letter : letters) {
            LetterItemView view = new LetterItemView(getContext(), letter);
            view.setOnClickListener(clickListener);
            addView(view, params);
        }
    }

}
