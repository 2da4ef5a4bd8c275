/*
 * Builds the market screen in code: a centred title from the "title" argument, a status line and a
 * list that fills the rest of the height. The list is loaded on a background thread from the "url"
 * argument and parsed into a fresh list. That list is then posted to the main thread, where it
 * replaces the shown items and sets the status text. The adapter's helper is a
 * MarketSubscribeListener holding this fragment, which handles each row's add action.
 */
package com.elnoren.mobile.resource.market;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ui.ResourceAdapter;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app market: the apps and channels the server offers (args "url"), each with an add button
 * that subscribes it into the top of the user's library.
 */
public class AppMarketFragment extends BaseFragment {

    /**
     * The one list the adapter shows. It is changed only on the main thread, and the instance is
     * never replaced, so the adapter sees every update.
     */
    final List<Resource> apps = new ArrayList<Resource>();
    /**
     * Carries the loader's result back to the main thread, where apps, the adapter and the views
     * may be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    ResourceAdapter adapter;
    TextView tipView;

    /**
     * onCreateView reads both "url" and "title" from the arguments, so the fragment needs them set
     * as done here.
     */
    public static AppMarketFragment newInstance(String url, String title) {
        AppMarketFragment fragment = new AppMarketFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        title.setText(getArguments().getString("title"));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        tipView = new TextView(getActivity());
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("正在加载…");
        root.addView(tipView);
        ListView list = new ListView(getActivity());
        adapter = new ResourceAdapter(getActivity(), apps);
        adapter.setViewOnly(true);
        adapter.setHelper(new MarketSubscribeListener(this));
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the height left below the title and
        // the tip.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Loading starts each time the view is created, so a recreated view fetches the list
        // again.
        load(getArguments().getString("url"));
        return root;
    }

    private void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing fills a separate list on the worker thread, so apps, which the adapter
                // reads, is never changed off the main thread.
                final List<Resource> loaded = new ArrayList<Resource>();
                final int result = ResourceParser.parse(HttpUtils.getContent(url, true), loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the request ran; its views are
                        // then stale and the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        apps.clear();
                        apps.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        // Worked: result 1 with 3 apps hides the tip. Result 1 with 0 apps shows
                        // "no apps to subscribe". Any other result shows the failure text, even
                        // when some items were parsed and listed.
                        tipView.setVisibility(result == 1 && !apps.isEmpty() ? View.GONE : View.VISIBLE);
                        tipView.setText(result == 1 ? "暂无可订阅的应用" : "加载失败");
                    }
                });
            }
        }).start();
    }
}
