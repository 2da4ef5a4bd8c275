/*
 * Draws a sine wave across the view and animates it while running. Each onDraw builds the wave
 * from the current volume and phase, then, if still running, moves the phase on and asks for
 * another draw FRAME ms later. That self-rescheduling draw is the animation loop. stop ends the
 * loop by clearing running and volume, and can post a callback to run after the stop.
 */
package com.elnoren.mobile.graphicwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave across the view whose height follows the speaker's volume (0-30). It moves while
 * started and lies flat once stopped.
 */
public class HeartBeatShapeView1 extends View {

    /**
     * Delay between frames in milliseconds, so the wave redraws about 20 times a second while
     * running.
     */
    private static final long FRAME = 50;

    /**
     * The path is reused and reset on each draw instead of being made anew every frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean running;

    public HeartBeatShapeView1(Context context) {
        this(context, null);
    }

    public HeartBeatShapeView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF0099FF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setVolume(int volume) {
        // Clamps the level to 0..30: 45 becomes 30 and -3 becomes 0. The new value shows on the
        // next scheduled frame, since this does not call invalidate.
        this.volume = Math.max(0, Math.min(30, volume));
    }

    public void start() {
        // Only the change from stopped to running calls invalidate. While running, onDraw already
        // schedules the next frame itself.
        if (!running) {
            running = true;
            invalidate();
        }
    }

    /**
     * Stops the wave; the callback runs once the flat line has been drawn.
     */
    public void stop(StopCallback callback) {
        // With running false the next onDraw uses an amplitude of 0, which draws a flat line, and
        // schedules no further frame, so the loop ends.
        running = false;
        volume = 0;
        invalidate();
        if (callback != null) {
            // post runs the callback later on the view's thread, not inside stop.
            post(new StopNotifier(callback));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // When running, the amplitude grows with volume from 10% to 100% of half the height. For a
        // height of 200 (middle 100), volume 0 gives 10, volume 15 gives 100 × (0.1 + 0.45) = 55,
        // and volume 30 gives 100. When stopped it is 0.
        float amplitude = running ? middle * (0.1f + 0.9f * volume / 30f) : 0;
        path.reset();
        path.moveTo(0, middle);
        // Takes a point every 4 px. Dividing x by 20 gives one full wave about every 126 px (2π ×
        // 20).
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, (float) (middle + amplitude * Math.sin(x / 20.0 + phase)));
        }
        canvas.drawPath(path, paint);
        if (running) {
            // Adding 0.5 rad to the phase each frame shifts the wave about 10 px (0.5 × 20) to the
            // left, which is what makes it move.
            phase += 0.5f;
            postInvalidateDelayed(FRAME);
        }
    }

    public interface StopCallback {
        void onStopped();
    }

    /**
     * Wraps a StopCallback as a Runnable so that stop can post it.
     */
    static final class StopNotifier implements Runnable {
        final StopCallback callback;

        StopNotifier(StopCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onStopped();
        }
    }
}
