/*
 * Builds a dialog's whole layout in code: a white column with a title, a message, a slot for a
 * custom view and a row of two buttons, each hidden until it gets content. Each setter fills one
 * part and shows or hides it depending on whether content was given. The button setters give each
 * tap to DialogButtonListener, which runs the caller's listener and then dismisses. The widgets
 * are created once in the constructor and never replaced, so setters may be called before or after
 * show.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, a message or a custom view, and up to two buttons. A button
 * shows once it is given; a tap runs its listener and closes the dialog. A button's listener is
 * a DialogInterface.OnClickListener, a View.OnClickListener or null, as the screens pass either.
 * The setters return the dialog, so calls can be chained.
 */
public class ConfirmDialog extends Dialog {

    /** setStyle: the positive button is shown in red, as the suggested choice. */
    public static final int STYLE_POSITIVE_HIGHLIGHT = 4;

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are in dp scaled by density: at density 2 the padding is 32 px and the minimum
        // width is 560 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * density));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        // Vertical padding is 1.5 times the side padding, so 16 dp gives 24 dp above and below.
        messageView.setPadding(padding, padding * 3 / 2, padding, padding * 3 / 2);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        customContainer = new FrameLayout(context);
        customContainer.setVisibility(View.GONE);
        root.addView(customContainer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left and the positive one on the
        // right.
        negativeButton = newButton(context, buttons, 0xff666666);
        positiveButton = newButton(context, buttons, 0xff0099ff);
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Clears the window's own background so only the white root column is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static Button newButton(Context context, LinearLayout parent, int textColor) {
        Button button = new Button(context);
        button.setTextColor(textColor);
        button.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the shown buttons share the row equally; a GONE button takes
        // no space, so a single shown button fills the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the view; an empty string still shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int messageId) {
        return setMessage(getContext().getText(messageId));
    }

    /**
     * Shows the view in place of the message.
     */
    public ConfirmDialog setCustomView(View view) {
        // Drops any earlier custom view, so only the latest one is shown and passing null just
        // clears the slot.
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view);
        }
        customContainer.setVisibility(view == null ? View.GONE : View.VISIBLE);
        // The message returns only when the view is cleared and message text exists; a later
        // setMessage call shows the message again beside the custom view.
        messageView.setVisibility(view == null && messageView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, Object listener) {
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, Object listener) {
        return setPositiveButton(getContext().getText(textId), listener);
    }

    public ConfirmDialog setNegativeButton(CharSequence text, Object listener) {
        bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, Object listener) {
        return setNegativeButton(getContext().getText(textId), listener);
    }

    public void setStyle(int style) {
        // Only the STYLE_POSITIVE_HIGHLIGHT bit is tested, so 5 highlights and 1 does not; without
        // the bit, the colour set in the constructor is restored.
        positiveButton.setTextColor((style & STYLE_POSITIVE_HIGHLIGHT) != 0 ? 0xffe53935 : 0xff0099ff);
    }

    private void bind(Button button, CharSequence text, Object listener, int which) {
        // The button is shown even for null text; each call replaces the earlier listener, and a
        // null listener leaves a button that only closes the dialog.
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new DialogButtonListener(this, listener, which));
    }
}
