/*
 * Draws a search-box look-alike: a centered gray label with a search icon, 8dp padding and a
 * drawable background. It is marked clickable but sets no listener itself, so the owner attaches
 * one to react to taps. The label can be replaced by resource id or by string.
 */
package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * 列表顶部的搜索框样式入口：显示搜索提示文字，点击后由宿主打开搜索界面。
 */
public class SearchBar extends LinearLayout {

    private TextView searchText;

    public SearchBar(Context context) {
        super(context);
        // Only the code constructor assigns R.id.searchBar. An inflated bar keeps whatever id its
        // XML gives it.
        setId(R.id.searchBar);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // 8dp is converted to pixels for the screen density and then truncated. At density 1.5
        // that gives 12px padding and a 6px icon gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.bg_search_bar);
        searchText = new TextView(context);
        searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_small, 0, 0, 0);
        searchText.setCompoundDrawablePadding(padding / 2);
        // ARGB value: fully opaque medium gray.
        searchText.setTextColor(0xff999999);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchText.setText(R.string.search_hint);
        addView(searchText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSearchText(int resId) {
        searchText.setText(resId);
    }

    public void setSearchText(String text) {
        searchText.setText(text);
    }

    public CharSequence getSearchText() {
        return searchText.getText();
    }
}
