/*
 * Builds its layout in code, with a back button, a hidden retry text and a list filling the rest,
 * and then asks for the first page of praisers of the note in the "noteId" extra. Each request
 * goes through DataLoaderTask with a PraiseUserLoadTask holding this activity. setPraiseUsers
 * grows the list that the adapter shares. The number of users already held decides which page is
 * fetched next.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.PraiseUser;
import com.fanzhou.task.DataLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who praised the note in "noteId", a page at a time.
 */
public class NotePraiseUserActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    /**
     * The same list object is handed to PraiseUserAdapter, so users added here appear once the
     * adapter is notified.
     */
    private final List<PraiseUser> praiseUsers = new ArrayList<PraiseUser>();
    PraiseUserAdapter adapter;
    View loadFailedView;
    private String noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noteId = getIntent().getStringExtra("noteId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button backButton = new Button(this);
        backButton.setText("返回");
        backButton.setOnClickListener(new PraiseUserBackClickListener(this));
        root.addView(backButton);
        TextView failedView = new TextView(this);
        failedView.setText("加载失败，点击重试");
        failedView.setVisibility(View.GONE);
        failedView.setOnClickListener(new PraiseUserRetryClickListener(this));
        loadFailedView = failedView;
        root.addView(failedView);
        ListView listView = new ListView(this);
        adapter = new PraiseUserAdapter(this, praiseUsers);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the height left below the button and the retry
        // text.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadPraiseUsers();
    }

    /**
     * Asks for the page after the users already shown.
     */
    void loadPraiseUsers() {
        // Integer division: with 40 users held this asks for page 40/20+1 = 3, and with 25 held
        // for page 2, so a partly filled page is fetched again.
        int page = praiseUsers.size() / PAGE_SIZE + 1;
        String url = ApiUrls.getNotePraiseUsers(this, noteId, page, PAGE_SIZE);
        new DataLoaderTask<PraiseUser>(this, url, PraiseUser.class, new PraiseUserLoadTask(this)).execute();
    }

    /**
     * Skips users already present by PraiseUser.equals, so a page fetched twice adds nothing
     * twice, while arrival order is kept.
     */
    void setPraiseUsers(List<PraiseUser> users) {
        for (PraiseUser user : users) {
            if (!praiseUsers.contains(user)) {
                praiseUsers.add(user);
            }
        }
    }
}
