/*
 * Builds a search bar over an empty container in code. Each non-blank search replaces the
 * container's content with a new SubjectListFragment. The fragment's arguments carry the other
 * user's uid and puid from the intent's "args" bundle, the trimmed keyword, and FROM_SEARCH.
 * onCreate must set args and containerId before the first click reads them.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnoren.core.BaseActivity;
import com.fanzhou.util.StringUtils;

/**
 * Searches the specials another user created (args "uid" and "puid"): a search box over the
 * special list, which reloads with the keyword on each search.
 */
public class SearchHisSubscripeActivity extends BaseActivity implements View.OnClickListener {

    private EditText keywordView;
    /**
     * Never null after onCreate: a missing bundle becomes an empty one, and uid and puid then
     * reach the fragment as null.
     */
    private Bundle args;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = new Bundle();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        keywordView = new EditText(this);
        keywordView.setHint("搜索专题");
        keywordView.setSingleLine(true);
        bar.addView(keywordView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(this);
        bar.addView(search);
        root.addView(bar);
        FrameLayout container = new FrameLayout(this);
        // A generated id lets the fragment transaction find the container without a layout file.
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        containerId = container.getId();
    }

    @Override
    public void onClick(View v) {
        String keyword = keywordView.getText().toString().trim();
        // Blank or whitespace-only input leaves the current results in place.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        Bundle fragmentArgs = new Bundle();
        // The keys are renamed on the way: the intent's uid becomes hisUid and puid becomes
        // userPuid.
        fragmentArgs.putString("hisUid", args.getString("uid"));
        fragmentArgs.putString("userPuid", args.getString("puid"));
        fragmentArgs.putString("searchkw", keyword);
        fragmentArgs.putInt("from", SubjectListFragment.FROM_SEARCH);
        // Using replace means repeated searches show only the latest list, and no back-stack entry
        // is added.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, SubjectListFragment.newInstance(fragmentArgs))
                .commit();
    }
}
