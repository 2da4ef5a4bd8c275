package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.Set;

/**
 * The app's main list: pull to refresh, load the next page at the bottom, and swipe a row left to
 * show its action buttons (the part of the row's itemContainer that a negative right margin hides;
 * see {@link ListGestureHelper}). The adapter binds the buttons' click listeners; this list opens
 * one row at a time and closes it on a touch elsewhere or on {@link #closeOpenedItems()}.
 * <p>
 * The swipe modes name two states: {@link #SWIPE_MODE_NONE} and every other constant, which lets
 * rows swipe. The mode alone decides: callers pair setSwipeEnabled(false) / setNeedSlide(false) with
 * a mode that lets rows swipe, so those two leave the mode in charge.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SLIDE_MODE_NONE = SWIPE_MODE_NONE;
    public static final int SWIPE_MODE_DEFAULT = 1;
    public static final int DEFAULT_SWIPE_MODE = SWIPE_MODE_DEFAULT;
    public static final int SWIPE_MODE = SWIPE_MODE_DEFAULT;
    public static final int SWIPE_MODE_ON = SWIPE_MODE_DEFAULT;
    public static final int MODE_SWIPE = SWIPE_MODE_DEFAULT;
    public static final int MODE_SWIPE_ENABLED = SWIPE_MODE_DEFAULT;
    public static final int MODE_SLIDE = SWIPE_MODE_DEFAULT;
    public static final int SLIDE_MODE_ENABLED = SWIPE_MODE_DEFAULT;
    /** Rows swipe to their delete action. */
    public static final int MODE_DELETE = SWIPE_MODE_DEFAULT;

    private int swipeMode = SWIPE_MODE_DEFAULT;
    private boolean openLongClickMode;
    OnItemLongClickListener userLongClickListener;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSwipe();
        super.setOnItemLongClickListener(new RowLongClickListener(this));
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        userLongClickListener = listener;
    }

    private void updateSwipe() {
        gestures.swipeEnabled = swipeMode != SWIPE_MODE_NONE;
        if (!gestures.swipeEnabled) {
            gestures.closeOpenedRow();
        }
    }

    public void setSwipeMode(int mode) {
        swipeMode = mode;
        updateSwipe();
    }

    public void setMode(int mode) {
        setSwipeMode(mode);
    }

    public void setSlideMode(int mode) {
        setSwipeMode(mode);
    }

    /** The swipe mode decides whether rows swipe (see the class comment). */
    public void setSwipeEnabled(boolean enabled) {
    }

    public void setNeedSlide(boolean need) {
        setSwipeEnabled(need);
    }

    /**
     * Lets every row swipe (or none), the positions given aside; a null set leaves none aside.
     */
    public void setSlideAll(boolean slideAll, Set<Integer> exceptPositions) {
        slideAllSet = true;
        slideAllRows = slideAll;
        slideExceptPositions = exceptPositions;
        applySlideAll();
    }

    private boolean slideAllSet;
    private boolean slideAllRows;
    private Set<Integer> slideExceptPositions;

    private void applySlideAll() {
        if (!slideAllSet) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewSwipeListItem) {
                boolean excepted = slideExceptPositions != null
                        && slideExceptPositions.contains(getFirstVisiblePosition() + i);
                ((ViewSwipeListItem) child).setSlideable(slideAllRows && !excepted);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applySlideAll();
    }

    /** Starts swiping rows with the default mode. */
    public void setup() {
        setSwipeMode(SWIPE_MODE_DEFAULT);
    }

    public void initSwipe() {
        setup();
    }

    public boolean isSwipeEnabled() {
        return gestures.swipeEnabled;
    }

    /** Whether items can be edited (swiped) or only read. */
    public void setItemMode(ItemMode mode) {
        setSwipeMode(mode == ItemMode.EDITABLE ? SWIPE_MODE_DEFAULT : SWIPE_MODE_NONE);
    }

    /** Whether a long press on a row opens its actions. */
    public void setOpenLongClickMod(boolean open) {
        openLongClickMode = open;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (gestures.openedRow != null) {
            closeOpenedItems();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * A long press that the item long-click listener leaves opens the row's actions in long-click
     * mode when it has some.
     */
    boolean openByLongClick(View row) {
        if (openLongClickMode && ListGestureHelper.menuWidth(row) > 0) {
            gestures.openRow(row);
            return true;
        }
        return false;
    }

    private int slidePosition = -1;

    public void openItem(View row) {
        gestures.openRow(row);
    }

    public boolean hasOpenedItem() {
        return gestures.openedRow != null;
    }

    public boolean hasOpenItem() {
        return hasOpenedItem();
    }

    public void closeOpenedItems() {
        gestures.closeOpenedRow();
    }

    public void closeOpenedItem() {
        closeOpenedItems();
    }

    public void closeOpenItem() {
        closeOpenedItems();
    }

    public void resetOpenedItem() {
        closeOpenedItems();
    }

    public void closeItemMenu() {
        closeOpenedItems();
    }

    public void hideMenu() {
        closeOpenedItems();
    }

    /**
     * Chooses the row (a list position, headers counted) that {@link #showSlideMenu()} opens, or
     * else the list's next layout (as after its adapter's data changed).
     */
    public void setSlidePosition(int position) {
        slidePosition = position;
    }

    public void showSlideMenu() {
        View row = getChildAt(slidePosition - getFirstVisiblePosition());
        slidePosition = -1;
        if (row != null) {
            openItem(row);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        applySlideAll();
        if (slidePosition >= 0) {
            showSlideMenu();
        }
    }

    /** {@link #resetState} under the name the personal library's delete calls it by. */
    public void resetItemState() {
        resetState();
    }

    /** Closes any open row and ends a refresh or page load still shown. */
    public void resetState() {
        closeOpenedItems();
        onRefreshComplete();
        onLoadMoreComplete();
    }

    public void resetView() {
        resetState();
    }

    public int getFirstItemIndex() {
        return getFirstVisiblePosition();
    }

    static class RowLongClickListener implements OnItemLongClickListener {
        final SwipeListView list;

        RowLongClickListener(SwipeListView list) {
            this.list = list;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (list.userLongClickListener != null
                    && list.userLongClickListener.onItemLongClick(parent, view, position, id)) {
                return true;
            }
            return list.openByLongClick(view);
        }
    }
}
