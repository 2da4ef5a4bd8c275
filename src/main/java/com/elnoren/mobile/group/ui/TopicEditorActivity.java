/*
 * Hosts a TopicEditorFragment built from the intent's "args" bundle and hands back presses to it.
 * Before super.onCreate, the soft keyboard mode is set from the "inputType" argument: 1 starts
 * with the keyboard hidden and any other value shows it. Both modes resize the window around the
 * keyboard.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class TopicEditorActivity extends BaseActivity {

    private TopicEditorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = getIntent().getBundleExtra("args");
        int inputType = args.getInt("inputType");
        if (inputType == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_editor);

        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // by container id; adding it again would create a second copy.
        if (savedInstanceState == null) {
            fragment = TopicEditorFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, fragment)
                    .commit();
        } else {
            fragment = (TopicEditorFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The fragment decides how to close, and is given RESULT_CANCELED with no data.
            fragment.handleBackPressed(RESULT_CANCELED, null);
        } else {
            super.onBackPressed();
        }
    }
}
