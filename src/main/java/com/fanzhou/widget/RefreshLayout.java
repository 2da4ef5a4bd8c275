/*
 * Pulls only start from onInterceptTouchEvent: a downward drag past the touch slop, while the
 * content and each visible nested list inside it are at their top, sets pulling. From then on
 * onTouchEvent moves the content by half the finger's travel, capped at twice the trigger
 * distance, and switches the tip text as the pull crosses the trigger. The tip view is added in
 * the constructor, before any content, so the content added later by setContent draws over it and
 * only uncovers it as it moves down.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fanzhou.core.R;

/**
 * Holds one content view; pulling the content down while it is scrolled to its top moves it down
 * under a "下拉刷新" / "松开刷新" tip, and releasing it far enough calls the
 * {@link OnRefreshListener}. The content then springs back.
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView tipView;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener onRefreshListener;
    private View content;
    private float downY;
    private boolean pulling;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance is 64 dp in pixels: 128 px at density 2. The tip view takes this
        // height.
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.pull_to_refresh);
        tipView.setVisibility(View.INVISIBLE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Puts the view in this layout as the content that is pulled. */
    public void setContent(View view) {
        // Only one content view is kept, so the tip stays the first child; the new view must have
        // no other parent, or addView throws.
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * With no content set this is false, so no pull can start.
     */
    private boolean contentAtTop() {
        return content != null && !content.canScrollVertically(-1) && !hasScrollingChildAwayFromTop(content);
    }

    /**
     * A list answers for itself and its children are not searched; other groups search only their
     * visible children, so a hidden list scrolled away from its top does not block the pull.
     */
    private static boolean hasScrollingChildAwayFromTop(View view) {
        if (view instanceof android.widget.AbsListView) {
            return view.canScrollVertically(-1);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && hasScrollingChildAwayFromTop(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener the layout never intercepts, and touches go straight to the content.
        if (onRefreshListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; an upward or sideways move leaves
                // pulling false.
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, which then receives a
        // cancel.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // The offset is half the finger's travel since the down, never negative: a 300 px drag
        // gives 150, and a drag back above the start gives 0.
        float pulled = Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // At a 128 px trigger the content stops at 256 px, however far the finger goes.
                content.setTranslationY(Math.min(pulled, 2 * triggerDistance));
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(pulled >= triggerDistance ? R.string.release_to_refresh : R.string.pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                content.setTranslationY(0);
                tipView.setVisibility(View.INVISIBLE);
                // The offset comes from this event's own position, so dragging back up before
                // release undoes the trigger; a cancel, or a release short of it, only springs
                // back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance
                        && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
