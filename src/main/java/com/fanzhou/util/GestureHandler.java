package com.fanzhou.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 识别左右滑动的手势监听：水平距离超过 80dp、速度足够且比垂直方向大时，回调 onSwipeLeft 或
 * onSwipeRight。canSwipe 返回 false 时不识别。
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    private final int minDistance;
    private static final int MIN_VELOCITY = 200;

    public GestureHandler(Context context) {
        minDistance = DensityUtils.dp2px(context, 80);
    }

    public boolean canSwipe() {
        return true;
    }

    /** 向左滑。 */
    public void onSwipeLeft() {
    }

    /** 向右滑。 */
    public void onSwipeRight() {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || !canSwipe()) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minDistance || Math.abs(dx) <= Math.abs(dy) || Math.abs(velocityX) < MIN_VELOCITY) {
            return false;
        }
        if (dx > 0) {
            onSwipeRight();
        } else {
            onSwipeLeft();
        }
        return true;
    }
}
