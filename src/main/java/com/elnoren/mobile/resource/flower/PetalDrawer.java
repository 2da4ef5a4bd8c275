package com.elnoren.mobile.resource.flower;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a flower: one petal per ratio, spread evenly round the centre, its length the ratio of
 * the radius and its colour the stage (light for early stages, deep for late ones).
 */
final class PetalDrawer {
    private static final int[] STAGE_COLORS = {
            Color.rgb(0xFF, 0xD6, 0xE0), Color.rgb(0xFF, 0xB3, 0xC6), Color.rgb(0xFF, 0x8F, 0xAB),
            Color.rgb(0xFF, 0x6B, 0x91), Color.rgb(0xF0, 0x4A, 0x78), Color.rgb(0xD9, 0x2E, 0x62),
            Color.rgb(0xC2, 0x1E, 0x56), Color.rgb(0xA3, 0x12, 0x4A), Color.rgb(0x80, 0x0A, 0x3C)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    void draw(Canvas canvas, int width, int height, float[] ratios, int[] stages) {
        if (ratios == null || ratios.length == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        for (int i = 0; i < ratios.length; i++) {
            float length = radius * (0.3f + 0.7f * Math.max(0f, Math.min(1f, ratios[i])));
            int stage = stages != null && i < stages.length ? stages[i] : 1;
            paint.setColor(STAGE_COLORS[Math.max(0, Math.min(STAGE_COLORS.length - 1, stage - 1))]);
            canvas.save();
            canvas.rotate(360f * i / ratios.length, cx, cy);
            oval.set(cx - length / 4, cy - length, cx + length / 4, cy);
            canvas.drawOval(oval, paint);
            canvas.restore();
        }
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        canvas.drawCircle(cx, cy, radius / 5, paint);
    }

    /** Stars (flowers received) as small dots along the bottom edge. */
    void drawStars(Canvas canvas, int width, int height, int count) {
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        float r = Math.max(1f, height / 16f);
        for (int i = 0; i < count && (2 * i + 1) * r * 1.5f < width; i++) {
            canvas.drawCircle((2 * i + 1) * r * 1.5f, height - r, r, paint);
        }
    }
}
