/*
 * Builds a plain ListView in code whose adapter holds only group names, while the groups list
 * keeps the Group objects at the same positions. onItemClick relies on that match to pass the
 * tapped Group to TopicListActivity. load fetches the circles of the given uid on an AsyncTask and
 * replaces both lists together on the main thread.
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
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** The groups a user ("userInfo") has joined; a tap opens a group's topics. */
public class AddedGroupsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's names: index i here is row i of the list.
     */
    final List<Group> groups = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        UserInfo user = getArguments() == null ? null : (UserInfo) getArguments().getSerializable("userInfo");
        // Without a userInfo argument the id that ApiUrls.getUserId returns for the activity is
        // loaded.
        load(user == null ? ApiUrls.getUserId(getActivity()) : user.getId());
        return listView;
    }

    void load(String uid) {
        final String url = ApiUrls.getCircles(uid);
        new AsyncTask<Void, Void, List<Group>>() {
            @Override
            protected List<Group> doInBackground(Void... voids) {
                String text = HttpUtils.get(url);
                try {
                    // A parse or shape error, caught as a RuntimeException, or a result other than
                    // 1 yields null, which leaves the shown list as it was.
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    if (json.get("result").getAsInt() != 1) {
                        return null;
                    }
                    // The array under data.list is rewrapped as a top-level data field so
                    // GroupListBean can read it.
                    JsonObject data = new JsonObject();
                    data.add("data", json.getAsJsonObject("data").get("list"));
                    return new Gson().fromJson(data, GroupListBean.class).getData();
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Group> result) {
                // Skipped once the fragment is detached, since its list is no longer shown.
                if (!isAdded() || result == null) {
                    return;
                }
                // Both lists are cleared and refilled in the same loop so their positions stay
                // matched.
                groups.clear();
                adapter.clear();
                for (Group g : result) {
                    groups.add(g);
                    adapter.add(g.getName());
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // position indexes groups directly, since the list view has no header rows.
        args.putParcelable("groupInfo", groups.get(position));
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }
}
