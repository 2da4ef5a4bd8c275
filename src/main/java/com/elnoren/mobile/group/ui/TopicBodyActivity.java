package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** A topic with its replies (TopicBodyFragment). */
public class TopicBodyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TopicBodyFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
