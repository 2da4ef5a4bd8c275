/*
 * Lists the folders a topic can move to and, on a tap, asks the server to move it. onCreate builds
 * targets from the intent extras and shows their names in a ListView. The rows follow targets by
 * index, so the tapped position maps straight to a folder. onItemClick sends the move through
 * ApiUrls.addTopic on an AsyncTask. On result 1 it sets RESULT_OK and finishes; otherwise it stays
 * open and shows the server's message or a default text.
 */
package com.elnoren.mobile.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ui.BaseActivity;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a topic into one of its group's topic folders (or, from a folder, back to the group's top
 * level). The result carries the moved topic as "needFulsh" with "isNeedFush" 1.
 */
public class MoveTopicToFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the choices in row order: the root entry first, when there is one, then the passed
     * folders.
     */
    final List<TopicFolder> targets = new ArrayList<>();
    Topic topic;
    Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty Bundle, so a launch without extras leaves topic, group and
        // folders null instead of throwing.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        topic = args.getParcelable("topic");
        group = args.getParcelable("group");
        TopicFolder current = args.getParcelable("mfolder");
        ArrayList<TopicFolder> folders = args.getParcelableArrayList("folder");
        // Only a topic already inside a folder gets a root entry. Its id is whatever a new
        // TopicFolder starts with, and that value is sent as folderId when it is chosen.
        if (current != null) {
            TopicFolder top = new TopicFolder();
            top.setName("小组根目录");
            targets.add(top);
        }
        if (folders != null) {
            for (TopicFolder f : folders) {
                // Skips the current folder by id. For example, a current id of 7 with folders 3
                // and 7 gives the targets root and 3.
                if (current == null || f.getId() != current.getId()) {
                    targets.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (TopicFolder f : targets) {
            names.add(f.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no topic there is nothing to move, so a tap just closes the screen.
        if (topic == null) {
            finish();
            return;
        }
        final TopicFolder target = targets.get(position);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("uid", ApiUrls.getUserId(this)));
        pairs.add(new BasicNameValuePair("topicId", String.valueOf(topic.getId())));
        pairs.add(new BasicNameValuePair("folderId", String.valueOf(target.getId())));
        // move=1 is sent together with the topic and folder ids to the same addTopic endpoint.
        pairs.add(new BasicNameValuePair("move", "1"));
        final String url = ApiUrls.addTopic(pairs);
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTData(HttpUtils.get(url), String.class);
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                // Only result 1 counts as success. The two extra keys must keep their exact
                // spelling for whatever reads this result.
                if (result.getResult() == 1) {
                    Intent data = new Intent();
                    data.putExtra("needFulsh", topic);
                    data.putExtra("isNeedFush", 1);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // An empty error message from the server falls back to the default failure
                    // text.
                    ToastUtils.showText(MoveTopicToFolderActivity.this,
                            StringUtils.isEmpty(result.getErrorMsg()) ? "移动失败" : result.getErrorMsg());
                }
            }
        }.execute();
    }
}
