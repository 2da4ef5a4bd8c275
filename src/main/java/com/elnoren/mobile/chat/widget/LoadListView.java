package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * A paged list with an optional search bar above its rows and a loading cover with a message.
 */
public class LoadListView extends FrameLayout {

    private PagedListView listView;
    private View loadingView;
    private TextView loadingText;
    public View searchBar;

    public LoadListView(Context context) {
        super(context);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listView = new PagedListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.view_chat_loading, this, false);
        loadingText = (TextView) loadingView.findViewById(R.id.tvLoading);
        loadingView.setVisibility(GONE);
        addView(loadingView);
        searchBar = inflater.inflate(R.layout.search_bar_normal, listView, false);
    }

    public PagedListView getListView() {
        return listView;
    }

    /** Puts the search bar first after the pull header, above the rows; call before the adapter is set. */
    public void showSearchBar() {
        if (listView.getHeaderViewsCount() == 1) {
            listView.addHeaderView(searchBar);
        }
    }

    public void showLoading(String text) {
        loadingText.setText(text);
        loadingView.setVisibility(VISIBLE);
    }

    /** Shows the adapter's new rows and removes the loading cover. */
    public void refreshAdapter(BaseAdapter adapter) {
        loadingView.setVisibility(GONE);
        adapter.notifyDataSetChanged();
    }

    public static class PagedListView extends PullToRefreshAndLoadListView {

        public PagedListView(Context context) {
            super(context);
        }

        /** Ends a page load; without more data the text (if any) stays in the footer. */
        public void finishLoading(boolean hasMore, String text) {
            loadFinish(hasMore, text);
        }

        /** Back to the hidden loading footer. */
        public void updateFooterState() {
            resetFooter();
        }
    }
}
