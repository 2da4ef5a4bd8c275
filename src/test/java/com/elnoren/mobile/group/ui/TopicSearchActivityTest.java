/*
 * Creates a group with three topics, two of whose titles contain 游, opens TopicSearchActivity with
 * the group in "args", types 游 and taps search. The results are a TopicListFragment looked up by
 * id fragment_search. The lookup can return null before a search has run, so the wait checks for
 * null first. The test passes only with exactly the two matching topics.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search bar of a group's topic list opens TopicSearchActivity with the group; a keyword
 * lists only that group's topics that hold it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicSearchActivityTest {

    /**
     * Looks the fragment up afresh on each call, so the wait sees it once it is added.
     */
    private static TopicListFragment results(TopicSearchActivity activity) {
        return (TopicListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
    }

    @Test
    public void keywordListsMatchingTopicsOfTheGroup() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "搜索小组", "");
        GroupTestSupport.newTopic(app, groupId, "春游路线");
        GroupTestSupport.newTopic(app, groupId, "秋游路线");
        GroupTestSupport.newTopic(app, groupId, "期末复习");
        Group group = new Group();
        group.setId(groupId);
        group.setName("搜索小组");
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        Intent intent = new Intent(app, TopicSearchActivity.class);
        intent.putExtra("args", args);
        intent.putExtra("animType", 4);
        final TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText("游");
        GroupTestSupport.tap(activity.findViewById(R.id.btn_search));
        // The wait needs at least two results; the assertion below then requires exactly two, so
        // an extra match would fail.
        GroupTestSupport.settle(() -> results(activity) != null && results(activity).topics.size() >= 2);
        TopicListFragment results = results(activity);
        // Titles are joined with ';' so that a single string can be checked for both titles.
        StringBuilder titles = new StringBuilder();
        for (Topic t : results.topics) {
            titles.append(t.getTitle()).append(';');
        }
        assertEquals(2, results.topics.size());
        assertEquals(true, titles.toString().contains("春游路线") && titles.toString().contains("秋游路线"));
    }
}
