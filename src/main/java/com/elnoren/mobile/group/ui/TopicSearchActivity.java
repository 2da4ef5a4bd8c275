/*
 * Searches the topics of a group. Each submitted query adds a TopicListFragment in search mode,
 * given the text and the group, on top of the search container and on the back stack. A result for
 * REQUEST_CODE is passed straight back to the caller. finish reports the newest result fragment's
 * edited and deleted topics with RESULT_OK.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.search.base.BaseSearchActivity;

public class TopicSearchActivity extends BaseSearchActivity {

    private static final int REQUEST_CODE = 0xff23;

    private Group groupInfo;
    private TopicListFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class sees it during its own setup.
        searchType = 3;
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            groupInfo = args.getParcelable("groupInfo");
        }
    }

    @Override
    protected void onSearch(String content) {
        Bundle args = new Bundle();
        args.putInt("from", TopicListFragment.FROM_SEARCH);
        args.putString("searchContent", content);
        args.putParcelable("groupInfo", groupInfo);
        resultFragment = TopicListFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_search, resultFragment)
                .addToBackStack(getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Forwards the returned data unchanged and closes the search screen.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        if (resultFragment != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("changedTopicList", resultFragment.getEditedTopics());
            bundle.putSerializable("deletedTopicList", resultFragment.getDeletedTopics());
            intent.putExtra("args", bundle);
            // When a result fragment exists this result is set last, so it is the one the caller
            // receives, even after onActivityResult has set its own.
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }
}
