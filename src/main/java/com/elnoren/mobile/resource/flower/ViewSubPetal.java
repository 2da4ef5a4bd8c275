package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small flower beside a special: four petals for its subscriptions, reads, praises and
 * topics.
 */
public class ViewSubPetal extends View {
    private final PetalDrawer drawer = new PetalDrawer();
    private float[] ratios;
    private int[] stages;

    public ViewSubPetal(Context context) {
        super(context);
    }

    public ViewSubPetal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the special's figures; returns false (and draws nothing) when all are zero. */
    public boolean setData(SubFlowerData data) {
        int[] values = data == null ? new int[0] : new int[]{data.getSubCount(), data.getReadCount(), data.getPraiseCount(), data.getTopicCount()};
        boolean any = false;
        ratios = new float[values.length];
        stages = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            any |= values[i] > 0;
            // each petal grows by a tenfold step: 1, 10, 100, 1000, 10000
            double steps = Math.log10(1 + Math.max(0, values[i]));
            ratios[i] = (float) Math.min(1.0, steps / 4);
            stages[i] = 1 + (int) Math.min(8, steps * 2);
        }
        invalidate();
        return any;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawer.draw(canvas, getWidth(), getHeight(), ratios, stages);
    }
}
