/*
 * Lists the channels of one content-center category and opens a channel for reading. onCreate
 * reads "cata" and starts ChannelLoadTask, which fetches the list off the main thread and calls
 * showChannels. When a channel screen reports it was collected, that row is relabelled.
 */
package com.elnoren.mobile.contentcenter.video.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.RssCataInfo;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容中心的一个分类（intent 的 "cata"：视频 cataId -3，resourceType 3）：列出分类下的频道，
 * 点一个频道在 RssChannelContentActivity 中阅读（from "contentCenter"，带 position、cataId、channelInfo）；
 * 返回时收藏了的频道标为已收藏。
 */
public class ContentCenterVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the channel screen, checked when its result comes back.
     */
    static final int REQUEST_CHANNEL = 1;

    /**
     * Protected so the audio subclass reuses the same fields and flow.
     */
    protected RssCataInfo cata;
    protected final List<RssChannelInfo> channels = new ArrayList<RssChannelInfo>();
    ArrayAdapter<String> adapter;
    View loadingView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_center);
        // title() and loadChannels dereference cata, so the intent must carry "cata".
        cata = getIntent().getParcelableExtra("cata");
        ((TextView) findViewById(R.id.tvTitle)).setText(title());
        findViewById(R.id.btnLeft).setOnClickListener(this);
        loadingView = findViewById(R.id.pbWait);
        emptyView = (TextView) findViewById(R.id.tvNoData);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadChannels();
    }

    /**
     * Subclasses can override this to change the title.
     */
    protected String title() {
        return cata.getCataName();
    }

    /** The cata's channels, from the content center in the background. */
    protected void loadChannels() {
        loadingView.setVisibility(View.VISIBLE);
        // The request carries the user id and the category's id and resource type.
        new ChannelLoadTask(this).execute(ApiUrls.url(ApiUrls.APPS, "/api/contentCenter", "uid", ApiUrls.getUserId(this),
                "cataId", cata.getCataId(), "resourceType", cata.getResourceType()));
    }

    /**
     * A null list, as returned by a failed load, shows the empty view.
     */
    protected void showChannels(List<RssChannelInfo> list) {
        loadingView.setVisibility(View.GONE);
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        adapter.clear();
        for (RssChannelInfo channel : channels) {
            // A non-zero add state marks the channel as already collected.
            adapter.add(channel.getAddState() == 0 ? channel.getChannel() : channel.getChannel() + "（已收藏）");
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RssChannelContentActivity.class);
        if (cata != null) {
            intent.putExtra("from", "contentCenter");
            intent.putExtra("position", position);
            intent.putExtra("cataId", cata.getCataId());
        }
        // The channel travels as a parcel, and position lets the result name the same row.
        intent.putExtra("channelInfo", channels.get(position));
        startActivityForResult(intent, REQUEST_CHANNEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result saying "isAdded" changes anything, and the position must lie inside the
        // current list.
        if (requestCode == REQUEST_CHANNEL && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isAdded", false)) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < channels.size()) {
                channels.get(position).setAddState(1);
                // A copy is passed because showChannels clears channels before adding; passing
                // channels itself would empty it.
                showChannels(new ArrayList<RssChannelInfo>(channels));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that uses this listener.
        finish();
    }

    /** {"result":1,"list":[channels]} from the url, or null. */
    static class ChannelLoadTask extends AsyncTask<String, Void, List<RssChannelInfo>> {
        final ContentCenterVideoActivity activity;

        ChannelLoadTask(ContentCenterVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<RssChannelInfo> doInBackground(String... urls) {
            try {
                // The reply must be an object with a "list" array.
                JSONArray array = new JSONObject(HttpUtils.getContent(urls[0], true)).getJSONArray("list");
                List<RssChannelInfo> list = new ArrayList<RssChannelInfo>();
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is turned into an RssChannelInfo by Gson.
                    list.add(new Gson().fromJson(array.getJSONObject(i).toString(), RssChannelInfo.class));
                }
                return list;
            } catch (Exception e) {
                // Any network or parse failure yields null, which shows an empty list.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssChannelInfo> list) {
            // A finishing activity gets no update.
            if (!activity.isFinishing()) {
                activity.showChannels(list);
            }
        }
    }
}
