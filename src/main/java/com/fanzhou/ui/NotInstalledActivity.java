package com.fanzhou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.fanzhou.core.R;

/**
 * A plain stand-in screen for a module this app does not include (bookstore, scholarship channels,
 * Weibo binding): it shows the module's name and that it is not installed.
 */
public class NotInstalledActivity extends Activity {

    /** The module's name, shown as the screen's title. */
    protected String getModuleName() {
        return String.valueOf(getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getModuleName());
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getModuleName() + "\n" + getString(R.string.module_not_installed));
        setContentView(textView);
    }
}
