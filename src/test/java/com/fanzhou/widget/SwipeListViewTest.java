/*
 * Lays a SwipeListView of 30 rows out at 480 by 800 pixels and feeds it built MotionEvents to
 * check swiping, pull to refresh and loading the next page. Each row's container holds a text and
 * a delete button pushed past the right edge by a negative margin, so an open row is one scrolled
 * by MENU_WIDTH. setUp gives each test a fresh list; layout measures and lays it out again and
 * idles the main looper after selections change.
 */
package com.fanzhou.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanzhou.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's lists: a row swiped left shows the delete button its container hides and the button's
 * listener runs; a touch elsewhere closes the row; pulling the list down refreshes it; reaching the
 * last row loads the next page once.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {

    /**
     * Width in pixels of the hidden delete button; an open row's scrollX equals this value.
     */
    static final int MENU_WIDTH = 120;

    /** Rows of a content text and, pushed out of sight by a negative margin, a delete button. */
    static class RowAdapter extends BaseAdapter implements View.OnClickListener {
        final List<String> deleted = new ArrayList<String>();

        @Override
        public int getCount() {
            // Thirty 80-pixel rows make 2400 pixels, more than the 800-pixel list, so the last row
            // is reached only by scrolling, which the paging test relies on.
            return 30;
        }

        @Override
        public Object getItem(int position) {
            return "item" + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setId(R.id.itemContainer);
            TextView content = new TextView(parent.getContext());
            content.setText("item" + position);
            container.addView(content, new LinearLayout.LayoutParams(0, 80, 1));
            TextView delete = new TextView(parent.getContext());
            delete.setText("删除");
            // The tag carries the row's item text, so onClick records which row's button ran.
            delete.setTag(getItem(position));
            delete.setOnClickListener(this);
            container.addView(delete, new LinearLayout.LayoutParams(MENU_WIDTH, 80));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
            // The container is 480 + 120 = 600 pixels wide and the weighted text takes 600 - 120 =
            // 480, so at scrollX 0 the button sits just past the right edge.
            lp.rightMargin = -MENU_WIDTH;
            row.addView(container, lp);
            return row;
        }

        @Override
        public void onClick(View v) {
            deleted.add((String) v.getTag());
        }
    }

    Activity activity;
    SwipeListView list;
    RowAdapter adapter;
    final List<Integer> clicked = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeListView(activity);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        layout();
    }

    /**
     * Measures and lays out at exactly 480 by 800 by hand, so children's positions are settled
     * before a test reads them after setSelection.
     */
    void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(activity.getMainLooper()).idle();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // MotionEvents come from a pool, so each one is recycled once the list has handled it.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Down, ten evenly spaced moves, then up; a drag from x 400 to 200 arrives as ten 20-pixel
     * steps rather than one jump.
     */
    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** The row of adapter position 0 (the refresh header is the list's first child). */
    View firstRow() {
        // At the top the first visible position is 0, so with one header the row is child 1.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void swipeOpensRowAndItsButtonRuns() {
        View row = firstRow();
        // 40 pixels into the 80-pixel row is its vertical middle.
        float y = row.getTop() + 40;
        drag(400, y, 200, y);
        assertEquals(MENU_WIDTH, row.getScrollX());
        assertTrue(list.hasOpenedItem());

        // the delete button now shows at the right end of the row
        touch(MotionEvent.ACTION_DOWN, 470, y);
        touch(MotionEvent.ACTION_UP, 470, y);
        // With scrollX 120 the button spans screen x 360 to 480, so x 470 lands on it; View posts
        // its click on ACTION_UP, so the looper must idle before onClick runs.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("[item0]", adapter.deleted.toString());
    }

    @Test
    public void touchElsewhereClosesOpenRowWithoutClickingIt() {
        View row = firstRow();
        float y = row.getTop() + 40;
        drag(400, y, 200, y);
        assertTrue(list.hasOpenedItem());

        // Child header count plus 3 is adapter row 3, well away from the open row 0.
        View other = list.getChildAt(list.getHeaderViewsCount() + 3);
        float oy = other.getTop() + 40;
        touch(MotionEvent.ACTION_DOWN, 100, oy);
        touch(MotionEvent.ACTION_UP, 100, oy);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(list.hasOpenedItem());
        assertEquals(0, row.getScrollX());
        assertTrue(clicked.isEmpty());
    }

    @Test
    public void noSwipeModeKeepsRowsClosed() {
        // Set before the drag, so the same 200-pixel leftward drag leaves scrollX at 0.
        list.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        View row = firstRow();
        float y = row.getTop() + 40;
        drag(400, y, 200, y);
        assertEquals(0, row.getScrollX());
        assertFalse(list.hasOpenedItem());
    }

    @Test
    public void pullDownRefreshesAndCompleteHidesHeader() {
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // A 400-pixel pull, from y 100 to 500, starts one refresh; the 50-pixel pull further down
        // does not start another.
        drag(200, 100, 200, 500);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        // a short pull is not enough
        drag(200, 100, 200, 150);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void pulledHeaderShowsItsLabel() {
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // No up event follows, so the pull is held at y 500 (100 plus ten steps of 40) while
        // layout runs and the header keeps its pulled state.
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, 200, 100 + 40 * i);
        }
        layout();
        // gestures and header are reached by package access, as the test shares SwipeListView's
        // package.
        TextView header = list.gestures.header;
        assertEquals(activity.getString(R.string.release_to_refresh), header.getText().toString());
        // the label's line fits below the header's top padding
        assertTrue(header.getHeight() - header.getPaddingTop() >= header.getLineHeight());
    }

    @Test
    public void lastRowLoadsNextPageOnceUntilComplete() {
        final int[] pages = {0};
        list.setLoadNextPageListener(new PullToRefreshAndLoadListView.OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage() {
                pages[0]++;
            }
        });
        // Position 29 is the last row; laying out with it on screen fires the listener once.
        list.setSelection(29);
        layout();
        assertEquals(1, pages[0]);
        // Scrolling away to 20 and back to 29 before onLoadMoreComplete leaves the count at 1.
        list.setSelection(20);
        layout();
        list.setSelection(29);
        layout();
        assertEquals(1, pages[0]);

        list.onLoadMoreComplete();
        list.setSelection(20);
        layout();
        list.setSelection(29);
        layout();
        assertEquals(2, pages[0]);

        // With no more data, completing and scrolling to the end again leaves the count at 2.
        list.setHasMoreData(false);
        list.onLoadMoreComplete();
        list.setSelection(20);
        layout();
        list.setSelection(29);
        layout();
        assertEquals(2, pages[0]);
    }
}
