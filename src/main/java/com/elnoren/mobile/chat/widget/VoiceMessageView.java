/*
 * A voice-message bubble: an icon and a label in a vertical-centred row. setEmMessage puts them in
 * order for each message, with the icon at the outer edge for a sent message and at the start for
 * a received one.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;

/**
 * The bubble of a voice message: the speaker icon (animated while it plays) and its label, on the
 * side of the bubble that faces the speaker.
 */
public class VoiceMessageView extends LinearLayout {

    public ImageView iconView;
    public TextView lengthView;

    public VoiceMessageView(Context context) {
        super(context);
        init(context);
    }

    public VoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView);
        lengthView = new TextView(context);
        // The gap is always on the label's left, whichever order setEmMessage chooses.
        lengthView.setPadding(pad, 0, 0, 0);
        lengthView.setTextColor(0xFF666666);
        addView(lengthView);
    }

    public void setEmMessage(EMMessage message) {
        boolean sent = message.direct == EMMessage.Direct.SEND;
        // Both children must be detached before they are re-added, because adding a view that
        // still has a parent throws. This makes the call safe to repeat on a recycled row.
        removeAllViews();
        if (sent) {
            addView(lengthView);
            addView(iconView);
        } else {
            addView(iconView);
            addView(lengthView);
        }
        // Every message gets the same fixed label; no value from the message reaches this text.
        lengthView.setText("语音");
    }
}
