/*
 * Lists the names of users who praised a notice in a plain list, loading 20 at a time through a
 * loader. The first page loads from onCreate, and each later page loads when onScroll sees the
 * list's end. A loading flag and the known total keep requests to one at a time and stop them once
 * everything is shown. Each finished load adds names, moves loadedCount forward and writes the
 * total into the title. A failed load only shows the retry view.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.PraiseUser;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;

import java.util.List;

/**
 * Who praised a notice ("noticeId"), a page at a time: the next page loads when the list is
 * scrolled to its end; a failed load shows the retry view.
 */
public class NoticePraiseUserActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private static final int LOADER_PRAISE = 1;
    private static final int PAGE_SIZE = 20;

    View retryLayout;
    private View loadingView;
    private TextView titleView;
    private ArrayAdapter<String> adapter;
    private int noticeId;
    private int loadedCount;
    /**
     * -1 means the total isn't known yet, so the first loadPage always runs.
     */
    private int totalCount = -1;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_praise_user);
        noticeId = getIntent().getIntExtra("noticeId", 0);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("赞过的人");
        findViewById(R.id.btnLeft).setOnClickListener(new NoticePraiseBackClickListener(this));
        loadingView = findViewById(R.id.viewLoading);
        retryLayout = findViewById(R.id.viewReload);
        retryLayout.setOnClickListener(new NoticePraiseRetryClickListener(this));
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadPage();
    }

    /**
     * Loads the page after those already shown, unless all are shown or one is loading.
     */
    final void loadPage() {
        if (loading || (totalCount >= 0 && loadedCount >= totalCount)) {
            return;
        }
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        // The page number comes from the rows already shown: 0 gives page 1, and 40 gives 40/20+1
        // = 3.
        args.putString("url", ApiUrls.getNoticePraises(this, "" + noticeId, loadedCount / PAGE_SIZE + 1, PAGE_SIZE, 0));
        // initLoader would reuse a live loader with this id and ignore the new url, so the old one
        // is destroyed first to force a fresh load.
        getSupportLoaderManager().destroyLoader(LOADER_PRAISE);
        getSupportLoaderManager().initLoader(LOADER_PRAISE, args, new PraiseCallback());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires whenever the last row is on screen, including during layout; the loading flag in
        // loadPage drops the repeats. An empty list doesn't trigger a load here, since the first
        // page comes from onCreate.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    final class PraiseCallback implements LoaderManager.LoaderCallbacks<TDataList<PraiseUser>> {

        @Override
        public Loader<TDataList<PraiseUser>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<PraiseUser>(NoticePraiseUserActivity.this, args, PraiseUser.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<PraiseUser>> loader, TDataList<PraiseUser> result) {
            // Cleared before the result is checked, so after a failure a later loadPage can run
            // again.
            loading = false;
            loadingView.setVisibility(View.GONE);
            if (result.getResult() != 1 || result.getData() == null) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            List<PraiseUser> list = result.getData().getList();
            // The server's count becomes the stop point; with 45 praised and 40 shown, one more
            // page is allowed.
            totalCount = result.getData().getAllCount();
            if (list != null) {
                for (PraiseUser user : list) {
                    adapter.add(user.getUname());
                }
                loadedCount += list.size();
            }
            if (list == null || list.isEmpty()) {
                // An empty page pins the total to what is shown, which stops further loads even if
                // the server's count is higher.
                totalCount = loadedCount;
            }
            // The title shows the total, or the shown count once an empty page has pinned it.
            titleView.setText(totalCount + "人觉得这个通知很赞");
        }

        @Override
        public void onLoaderReset(Loader<TDataList<PraiseUser>> loader) {
        }
    }
}
