/*
 * Fetches the first page of tippers in a background task and adds one row per tipper to a plain
 * list. The list view is shown before the request starts and fills in when the answer arrives.
 */
package com.elnoren.mobile.group.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;

/** Who tipped a topic or note ("id", of the kind "category"), with how much. */
public class RewardUserListActivity extends BaseActivity {

    /**
     * Only page 1 is requested, so at most this many tippers are listed.
     */
    static final int PAGE_SIZE = 50;

    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        String id = getIntent().getStringExtra("id");
        // Without an id no request is made, and the screen stays an empty list.
        if (id == null) {
            return;
        }
        final String url = ApiUrls.getRewardUserListWithObjects(ApiUrls.getUserId(this),
                getIntent().getStringExtra("category"), id, 1, PAGE_SIZE);
        new AsyncTask<Void, Void, TDataList<RewardListUserBean>>() {
            @Override
            protected TDataList<RewardListUserBean> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTDataList(HttpUtils.get(url), RewardListUserBean.class);
            }

            @Override
            protected void onPostExecute(TDataList<RewardListUserBean> result) {
                // Nothing is added if the activity is finishing, the result is not 1, or the data
                // is missing.
                if (isFinishing() || result.getResult() != 1 || result.getData() == null) {
                    return;
                }
                for (RewardListUserBean user : result.getData().getList()) {
                    // A tipper named A with fee 5 is listed as "A  5元". With a null fee the row is
                    // just the name.
                    adapter.add(user.getName() + (user.getFee() == null ? "" : "  " + user.getFee() + "元"));
                }
            }
        }.execute();
    }
}
