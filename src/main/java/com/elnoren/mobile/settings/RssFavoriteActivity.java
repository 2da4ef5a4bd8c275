/*
 * Shows the current user's saved favorites as a list of titles, read in PAGE_SIZE slices, and
 * opens an item's URL in an external viewer when it is tapped. loadPage advances currentPage and
 * starts a FavoritePageTask over the user's favorites list, with an RssFavoriteTask set as its
 * callback. The task publishes each item of that page as progress and finishes with a
 * FavoriteResult carrying the totals. Items reach the screen in two steps: addFavorite buffers
 * them in pendingItems, then notifyDataChanged moves the buffer into favorites and titles and
 * refreshes the adapter. Every touch is also fed to a gesture detector built around
 * RssFavoriteSupport.
 */
package com.elnoren.mobile.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.branch.LoadingFooterView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.rss.FavoriteResult;
import com.elnoren.mobile.rss.data.RssFavoriteManager;
import com.fanzhou.document.RssFavoriteInfo;
import com.fanzhou.task.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：当前用户收藏的频道文章，按页读出（每条读出即显示），点一条打开原文；右滑返回。
 */
public class RssFavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * This is the number of favorites per page and also the divisor for the page count in
     * FavoritePageTask.
     */
    static final int PAGE_SIZE = 20;

    boolean isLoading;
    LoadingFooterView listFooter;
    List<Object> pendingItems = new ArrayList<>();
    final List<RssFavoriteInfo> favorites = new ArrayList<>();
    /**
     * Starts at 0 and is incremented before each request, so the first loadPage asks for page 1.
     */
    int currentPage;
    View loadingView;
    private ArrayAdapter<String> adapter;
    private final List<String> titles = new ArrayList<>();
    private android.view.GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        listFooter = new LoadingFooterView(this);
        listView.addFooterView(listFooter);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(listView);
        TextView empty = new TextView(this);
        empty.setId(R.id.view_no_content);
        empty.setText(R.string.message_no_favorite);
        empty.setVisibility(View.GONE);
        root.addView(empty);
        loadingView = new ProgressBar(this);
        // A 96×96 spinner is centered over the list; the FrameLayout stacks it and the hidden
        // empty-state text on top of the list.
        root.addView(loadingView, new FrameLayout.LayoutParams(96, 96, android.view.Gravity.CENTER));
        setContentView(root);
        gestureDetector = new android.view.GestureDetector(this, new RssFavoriteSupport(this, this));
        loadPage();
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // The detector sees every event first, but its return value is ignored and the event still
        // goes through normal dispatch, so list scrolling and clicks keep working.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    final void loadPage() {
        currentPage++;
        String uid = AccountManager.getInstance(this).getCurrentUserId();
        FavoritePageTask task = new FavoritePageTask(RssFavoriteManager.getInstance(this, uid).getFavorites(), currentPage);
        task.setCallback(new RssFavoriteTask(this));
        task.execute();
    }

    final void addFavorite(Object item) {
        pendingItems.add(item);
    }

    /**
     * Buffered items must be RssFavoriteInfo, or the cast throws. Adding to favorites and titles
     * in the same loop keeps the two lists index-aligned, which onItemClick relies on.
     */
    final void notifyDataChanged() {
        for (Object item : pendingItems) {
            RssFavoriteInfo info = (RssFavoriteInfo) item;
            favorites.add(info);
            titles.add(info.getTitle());
        }
        // Clearing the buffer stops a later call from adding the same items twice.
        pendingItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer view sits at position favorites.size(), so the size check makes a footer tap
        // do nothing; items without a URL are ignored too.
        if (position < favorites.size() && favorites.get(position).getUrl() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(favorites.get(position).getUrl())));
        }
    }

    /** Reads one page of the favorites, handing each on as progress. */
    static class FavoritePageTask extends MyAsyncTask<Void, Object, FavoriteResult> {
        final List<RssFavoriteInfo> all;
        final int page;

        FavoritePageTask(List<RssFavoriteInfo> all, int page) {
            this.all = all;
            this.page = page;
        }

        @Override
        protected FavoriteResult doInBackground(Void... params) {
            // Pages are 1-based: with 45 favorites, page 2 covers indexes 20–39 and page 3 covers
            // 40–44, while a page past the end publishes nothing.
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
                publishProgress(all.get(i));
            }
            FavoriteResult result = new FavoriteResult();
            // The result code is always 1; only the counts depend on the list.
            result.setResult(1);
            result.setItemCount(all.size());
            // Ceiling division: 45 items give (45 + 19) / 20 = 3 pages, and an empty list gives 0.
            result.setPageCount((all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return result;
        }
    }
}
