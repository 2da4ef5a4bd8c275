/*
 * Lays out adapter-made cells in a grid of four equal square columns with a 6 dp gap. refresh
 * moves the current children into a reuse list, asks the adapter for a view at each position,
 * connects click and long-click to the listeners, and adds the cells. onMeasure sizes every cell
 * from the available width, and onLayout places child i at column i % 4 and row i / 4.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a topic or notice editor in a grid of square cells, four a row. The adapter
 * makes the cells; refresh draws them again after the images changed.
 */
public class TopicGridView extends ViewGroup {

    public interface Adapter {
        int getCount();

        View getView(View convertView, int position);
    }

    /**
     * Adds nothing to Adapter; either type can be passed to setAdpter.
     */
    public interface GridAdapter extends Adapter {
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    private static final int COLUMNS = 4;

    private Adapter adapter;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Holds old cells only during refresh; it is emptied at the end.
     */
    private final List<View> recycled = new ArrayList<>();
    private final int spacing;

    public TopicGridView(Context context) {
        this(context, null);
    }

    public TopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Setting an adapter rebuilds the cells at once; a null adapter only clears them.
     */
    public void setAdpter(Adapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /** Makes the cells again from the adapter, reusing the old cell views. */
    public void refresh() {
        // Children are collected in child order before removeAllViews, so position 0 is offered
        // the old first cell.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // When there are more positions than old cells, the adapter gets null for the rest and
            // must make new views.
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            final View cell = adapter.getView(convert, i);
            // Copied into a final local so that each listener reports its own position.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(cell, position);
                    }
                }
            });
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a listener the long click is not consumed.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(cell, position);
                }
            });
            addView(cell);
        }
        // Old cells that were not reused are dropped, so nothing carries over to the next refresh.
        recycled.clear();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cell side = (width − horizontal padding − 3 gaps) / 4, floored and never below 0; e.g.
        // width 400, no padding and spacing 12 (6 dp at density 2) give (400 − 36) / 4 = 91.
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rows round up, so 5 cells make 2 rows; with cell 91 and spacing 12 the height is 2·91 +
        // 12 = 194, plus vertical padding.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cells are measured square, so the measured width also serves as the height; e.g.
            // child 5 with cell 91 and spacing 12 sits at left = padding + 1·103 and top = padding
            // + 1·103.
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
