package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * List header holding the people chosen from search, in a list that stops growing at its maximum
 * height.
 */
public class SearchHeaderView extends LinearLayout {

    public ListView listView;

    public SearchHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        listView = new MaxHeightListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ListView measures its headers with no height bound, and a list given none is one row
        // high: an upper bound lets it grow to MaxHeightListView's cap.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
