/*
 * Draws the image clipped to a circle centred in the view, with a diameter equal to the view's
 * shorter side.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits (avatars).
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw so that no Path is allocated per frame.
     */
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clip.reset();
        // A 100x60 view gets a circle at (50,30) with radius 30, and these sizes include any
        // padding.
        clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restores the saved count so that drawing done after onDraw is not clipped.
        canvas.restoreToCount(save);
    }
}
