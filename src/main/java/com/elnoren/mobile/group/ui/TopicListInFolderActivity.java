/*
 * Hosts a TopicListFragment for the topics of one folder, built from the intent's extras directly
 * rather than from a nested "args" bundle. On back it always finishes with RESULT_OK, putting the
 * bundle from the fragment's buildResultBundle into the result intent's extras.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.BaseFragmentActivity;
import com.elnoren.mobile.R;

public class TopicListInFolderActivity extends BaseFragmentActivity {
    private TopicListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        fragment = TopicListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = fragment.buildResultBundle();
        if(fragment != null) {
            intent.putExtras(bundle);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
