/*
 * Keeps the arrays given to setPetals by reference and draws them with PetalDrawer on each onDraw.
 * Null or empty ratios draw nothing. Missing or short stages fall back to stage 1, the lightest
 * colour.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The large flower of the flower detail dialog: one petal per figure.
 */
public class ViewUserPetal extends View {
    private final PetalDrawer drawer = new PetalDrawer();
    private float[] ratios;
    private int[] stages;

    public ViewUserPetal(Context context) {
        super(context);
    }

    public ViewUserPetal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPetals(float[] ratios, int[] stages) {
        this.ratios = ratios;
        this.stages = stages;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawer.draw(canvas, getWidth(), getHeight(), ratios, stages);
    }
}
