/*
 * Hosts a TopicListFragment built from the intent's "args" bundle, passes activity-level results
 * on to it, and decides what back does. Back does nothing while the fragment's hasBackHandling
 * returns false. For a newly created group it clears the group cache and returns to the main tab
 * screen. Otherwise it returns the group and the edited and deleted topic lists with RESULT_OK.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.main.ui.MainTabActivity;

public class TopicListActivity extends BaseActivity {
    private TopicListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        fragment = TopicListFragment.newInstance(getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit();
    }

    /** The fragment starts its screens on this activity: their results go on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the fragment started itself (high bits set) reach it through super.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            if(!fragment.hasBackHandling()){ return;}
            if (fragment.isNewCreate()) {
                GroupCacheManager.getInstance().clear();
                Intent intent = new Intent(this, MainTabActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing main tab activity to the
                // front and finishes the activities above it in the task, instead of starting
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The results travel in a nested bundle under "args", the same key this screen reads
            // its own arguments from.
            bundle.putParcelable("groupInfo", fragment.getGroup());
            bundle.putSerializable("changedTopicList", fragment.getEditedTopics());
            bundle.putSerializable("deletedTopicList", fragment.getDeletedTopics());
            intent.putExtra("args", bundle);
            setResult(RESULT_OK, intent);
        }
        // Also reached when fragment is null, which closes without setting a result.
        finish();
    }


}
