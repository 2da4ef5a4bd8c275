package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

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

    /**
     * Hands the opener (the topic list) what changed here, in "args": the topic, whether it was
     * deleted, replied to or edited, pinned or unpinned, moved, and whether its folders changed.
     * The screen closes by this method (the fragment's back and delete, a swipe, the back key).
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof TopicBodyFragment) {
            TopicBodyFragment body = (TopicBodyFragment) fragment;
            Bundle args = new Bundle();
            args.putParcelable("topic", body.getTopic());
            args.putBoolean("isDeleted", body.isTopicDeleted());
            args.putBoolean("isDeleteTopicOnSearch", body.isDeletedFromSearch());
            args.putBoolean("isUpdate", body.isNeedRefresh());
            args.putBoolean("isStrik", body.isTopChanged());
            args.putParcelableArrayList("moveList", body.getMovedTopics());
            args.putBoolean("isFulash", body.isFolderChanged());
            setResult(RESULT_OK, new Intent().putExtra("args", args));
        }
        super.onBackPressed();
    }

    /** The fragment starts its screens (reply editor, move, friend) on this activity: their results go on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Results of requests the fragment started itself (high bits set) reach it through super.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
