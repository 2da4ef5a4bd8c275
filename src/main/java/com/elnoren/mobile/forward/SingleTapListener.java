/*
 * Gesture listener that turns a single tap into an item click. It finds the row under the touch
 * point in the RecyclerView that TouchInterceptor recorded, then passes that row and its adapter
 * position on.
 */
package com.elnoren.mobile.forward;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    final OptionsPopup.TouchInterceptor interceptor;
    final OptionsPopup owner;
    final OptionsPopup.OnItemClickListener clickListener;

    SingleTapListener(OptionsPopup.TouchInterceptor interceptor, OptionsPopup owner, OptionsPopup.OnItemClickListener clickListener) {
        this.interceptor = interceptor;
        this.owner = owner;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View childView = interceptor.recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap between or below rows hits no child and is ignored.
        if (childView != null && clickListener != null) {
            clickListener.onItemClick(childView,
                    interceptor.recyclerView.getChildAdapterPosition(childView));
        }
        return true;
    }
}
