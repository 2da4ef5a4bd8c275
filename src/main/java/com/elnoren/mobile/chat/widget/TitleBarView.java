package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The title bar of list screens: a back button on the left, the title in the middle and an
 * action button on the right (hidden until a screen shows it). The fields name the same three
 * views under the names their screens use.
 */
public class TitleBarView extends RelativeLayout {

    public Button btnLeft;
    public Button leftButton;
    public Button backButton;
    public TextView titleText;
    public TextView titleView;
    public Button actionButton;
    public Button addButton;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_title_bar, this, true);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        leftButton = btnLeft;
        backButton = btnLeft;
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleView = titleText;
        actionButton = (Button) findViewById(R.id.btnRight);
        addButton = actionButton;
    }
}
