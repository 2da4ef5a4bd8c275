/*
 * Builds a title row and a list in code, then fetches one page of up to 50 recommended groups in
 * the background, using the category's ispublic value as the type. Each group is kept in groups
 * and shown as its name and member count. Both lists are filled together, so a row's position
 * picks its Group. A tap opens TopicListActivity with that group.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCate;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a category ("cate") that I have not joined, to look into and join: a tap opens a
 * group's topics, where it is joined. "isShowTopBar" shows the category's name above them.
 */
public class GroupCateFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Only page 1 is requested with this size, so groups past the first 50 are not shown.
     */
    static final int PAGE_SIZE = 50;

    final List<Group> groups = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static GroupCateFragment newInstance(Bundle args) {
        GroupCateFragment fragment = new GroupCateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle: no top bar, no category, and type 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        GroupCate cate = (GroupCate) args.getSerializable("cate");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (args.getBoolean("isShowTopBar")) {
            TextView title = new TextView(getActivity());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            title.setTextSize(18);
            // Falls back to a fixed title when there is no category or the category has no name.
            title.setText(cate == null || cate.getCateName() == null ? "小组" : cate.getCateName());
            root.addView(title);
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 lets the list fill whatever space the title leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The category's ispublic value is the type sent to the server; without a category, 0 is
        // used.
        load(cate == null ? 0 : cate.getIspublic());
        return root;
    }

    void load(int type) {
        final String url = ApiUrls.getRecomCircleList(ApiUrls.getUserId(getActivity()), type, 1, PAGE_SIZE);
        new AsyncTask<Void, Void, TDataList<Group>>() {
            @Override
            protected TDataList<Group> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTDataList(HttpUtils.get(url), Group.class);
            }

            @Override
            protected void onPostExecute(TDataList<Group> result) {
                // A detached fragment, a result code other than 1, or missing data leaves the list
                // as it was.
                if (!isAdded() || result.getResult() != 1 || result.getData() == null) {
                    return;
                }
                // groups and the adapter are cleared and filled in the same order, so they stay
                // index-aligned for onItemClick.
                groups.clear();
                adapter.clear();
                for (Group g : result.getData().getList()) {
                    groups.add(g);
                    // E.g. a group named A with 12 members shows as A（12人）.
                    adapter.add(g.getName() + "（" + g.getMem_count() + "人）");
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The Group is passed as a parcelable under "groupInfo" inside an "args" bundle extra.
        args.putParcelable("groupInfo", groups.get(position));
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }
}
