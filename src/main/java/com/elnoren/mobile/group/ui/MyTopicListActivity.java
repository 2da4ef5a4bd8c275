/*
 * Gathers the topics in one background pass. It fetches the user's circles, loads one page of each
 * group's topics, and keeps the topics whose creator id equals the user's id, pairing each topic
 * with its group. onPostExecute replaces the shown titles on the main thread. A tap uses the row
 * position to index both lists and opens that topic.
 */
package com.elnoren.mobile.group.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TTopicDataList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicDataListLoader;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics a user ("userInfo" in "args", else me) wrote in the groups they are in, newest first;
 * a tap opens a topic.
 */
public class MyTopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Only the first page of each group is read, so topics past this count in a group are not
     * listed.
     */
    static final int PAGE_SIZE = 100;

    /**
     * topics and topicGroups are parallel lists: index i of each matches row i of the adapter.
     */
    final List<Topic> topics = new ArrayList<>();
    final List<Group> topicGroups = new ArrayList<>();
    ArrayAdapter<String> adapter;
    UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        // A null user means the list is built for the signed-in user, through userId.
        user = args == null ? null : (UserInfo) args.getSerializable("userInfo");
        if (args != null && args.getString("title") != null) {
            setTitle(args.getString("title"));
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        load();
    }

    String userId() {
        return user == null ? ApiUrls.getUserId(this) : user.getId();
    }

    /** Whether the topic belongs in this list: written by the user. */
    boolean matches(Topic topic) {
        // The creator id is turned into a string before comparing, so an id of 42 matches the user
        // id "42".
        return String.valueOf(topic.getCreaterId()).equals(userId());
    }

    void load() {
        // The circles are those of the listed user, but each topic list is requested as the
        // signed-in user.
        final String uid = userId();
        final String me = ApiUrls.getUserId(this);
        new AsyncTask<Void, Void, Void>() {
            // Results collect in the task's own lists and reach the activity's lists only in
            // onPostExecute, on the main thread.
            final List<Topic> found = new ArrayList<>();
            final List<Group> foundGroups = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    JsonObject json = JsonParser.parseString(HttpUtils.get(ApiUrls.getCircles(uid))).getAsJsonObject();
                    JsonArray list = json.getAsJsonObject("data").getAsJsonArray("list");
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            Group group = new com.google.gson.Gson().fromJson(list.get(i), Group.class);
                            Bundle loaderArgs = new Bundle();
                            loaderArgs.putString("url", ApiUrls.getTopicList(Integer.parseInt(group.getId()), me, "", 600, 0, 1, PAGE_SIZE, ""));
                            // loadInBackground runs the loader synchronously on this worker
                            // thread.
                            TTopicDataList<Topic> page = new TopicDataListLoader<Topic>(MyTopicListActivity.this,
                                    loaderArgs, Topic.class, false).loadInBackground();
                            // A result of 1 counts as success. Any other result, or a missing data
                            // or list, adds nothing for this group.
                            if (page.getResult() == 1 && page.getData() != null && page.getData().getList() != null) {
                                for (Topic topic : page.getData().getList()) {
                                    if (matches(topic)) {
                                        found.add(topic);
                                        // The group is added once per matching topic, so both
                                        // lists keep the same length and order.
                                        foundGroups.add(group);
                                    }
                                }
                            }
                        } catch (RuntimeException e) {
                            // skip this group and keep the topics of the others
                        }
                    }
                } catch (RuntimeException e) {
                    // If the circle list itself fails to load or parse, everything is dropped and
                    // the screen shows an empty list.
                    found.clear();
                    foundGroups.clear();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // No views are touched once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // Clearing first means a second call to load replaces the rows instead of
                // appending duplicates.
                topics.clear();
                topicGroups.clear();
                adapter.clear();
                topics.addAll(found);
                topicGroups.addAll(foundGroups);
                for (Topic topic : found) {
                    // A topic with a null or empty title is listed by its content.
                    String title = topic.getTitle() == null || topic.getTitle().isEmpty() ? topic.getContent() : topic.getTitle();
                    adapter.add(title);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the parallel lists, which match the adapter rows one to one.
        Group group = topicGroups.get(position);
        startActivity(TopicBodyFragment.createTopicBodyIntent(this, group.getId(), group.getBbsid(), group.getName(),
                topics.get(position).getId()));
    }
}
