/*
 * A Drawable that draws one line of text and reports its size from the Paint's measurements, so a
 * TextView can lay it out like an image. The text colour can vary with drawable state. A separate
 * alpha is multiplied into whichever state colour is current whenever the colour, state or alpha
 * changes.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 画一行文字的 Drawable，可作为 TextView 的复合图片；大小随文字而定。
 */
public class TextDrawable extends Drawable {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private ColorStateList textColor = ColorStateList.valueOf(0xff000000);
    /**
     * Kept apart from the paint colour so state changes can reapply it; 255 leaves colours as they
     * are.
     */
    private int alpha = 255;

    public TextDrawable(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.LEFT);
        // Default size is 14sp, set through the same conversion as later calls.
        setTextSize(14);
    }

    public void setText(CharSequence text) {
        // Null is stored as empty text, so measuring and drawing never see null.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    /** 字号，单位 sp。 */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(ColorStateList color) {
        textColor = color;
        // Uses the colour for the current drawable state, or the default colour when no state
        // matches.
        paint.setColor(withAlpha(color.getColorForState(getState(), color.getDefaultColor())));
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Only a stateful colour list makes the drawable react to state changes.
        return textColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = withAlpha(textColor.getColorForState(state, textColor.getDefaultColor()));
        // Reports true, so the drawable redraws, only when the new state changes the effective
        // colour.
        if (color != paint.getColor()) {
            paint.setColor(color);
            return true;
        }
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so a fractional text width is not clipped. Empty text gives 0.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Full line height from the font's top to bottom, so the size does not depend on which
        // glyphs are present.
        return fm.bottom - fm.top;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // fm.top is negative, so the baseline sits that far below the bounds' top and the tallest
        // glyph starts at the top edge. The text is left-aligned at bounds.left and is not clipped
        // to the bounds.
        canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().top - fm.top, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setColor(withAlpha(textColor.getColorForState(getState(), textColor.getDefaultColor())));
        invalidateSelf();
    }

    private int withAlpha(int color) {
        // Scales the colour's own alpha by the drawable alpha. For example, 0x80FF0000 at alpha
        // 128 gives 128*128/255 = 64, so 0x40FF0000.
        return (color & 0x00ffffff) | ((Color.alpha(color) * alpha / 255) << 24);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since anti-aliased text leaves partly transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
