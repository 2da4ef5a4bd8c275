/*
 * Draws a circular progress indicator. setProgress stores a value clamped to 0–100 and requests a
 * redraw. onDraw paints a light gray full ring, then a blue arc from the top, sized to the
 * progress, then the percentage in the center.
 */
package com.elnoren.bookshelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度（0 到 100）画出蓝色圆弧，中间写百分比。
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xff0099ff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    /**
     * Values outside 0–100 are clamped, so 150 shows 100%. postInvalidate lets this be called from
     * a worker thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The square is shrunk by the stroke width so the half of the stroke outside the path
        // stays in view. For example, a 100×80 view with a 6 px stroke gives a 74 px circle at
        // left 13 and top 3.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(0xff0099ff);
        // Starts at -90 degrees, the top, and sweeps clockwise; 25% sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ringPaint);
        // Moves the baseline by half of ascent plus descent so the text is centered vertically.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, textY, textPaint);
    }
}
