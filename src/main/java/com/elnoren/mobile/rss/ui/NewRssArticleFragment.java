/*
 * newInstance stores the item as JSON with the channel uuid and cata id in the fragment's
 * arguments. onCreateView parses the item back and builds the view in code, with a title and, when
 * the item has a URL, a WebView loading it.
 */
package com.elnoren.mobile.rss.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.google.gson.Gson;

/**
 * One page of the reader: the article's title over its page.
 */
public class NewRssArticleFragment extends Fragment {

    /** Told when the reader's channel has been collected into the library. */
    public interface OnAddRssSubscriptionListener {
        /**
         * The add-channel listener passes null and 0 as the error fields when the channel was
         * kept.
         */
        void onAddChannel(RssChannelInfo channel, String errorCode, int errorStatus, long collectionId);
    }

    public static NewRssArticleFragment newInstance(RssChannelItemInfo item, String channelUuid, String cataId) {
        NewRssArticleFragment fragment = new NewRssArticleFragment();
        Bundle args = new Bundle();
        // Gson turns the item into a string that fits in the arguments Bundle, which the framework
        // keeps when it recreates the fragment.
        args.putString("item", new Gson().toJson(item));
        args.putString("channelUuid", channelUuid);
        args.putString("cataId", cataId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is set only when the fragment was made by newInstance.
        RssChannelItemInfo item = new Gson().fromJson(getArguments().getString("item"), RssChannelItemInfo.class);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(item.getTitle());
        title.setTextSize(18);
        // These padding values are raw pixels, not dp.
        title.setPadding(24, 24, 24, 12);
        root.addView(title);
        // An item without a URL shows its title alone.
        if (item.getUrl() != null) {
            WebView page = new WebView(getActivity());
            page.loadUrl(item.getUrl());
            // A height of 0 with weight 1 makes the page fill the space below the title.
            root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }
}
