/*
 * Opens the topic editor the way a web page would and checks that a written topic reaches both the
 * caller and the server. The args Bundle carries the group, flagInfo "web" and inputType 1. The
 * fragment is taken from the activity's fragment list. Once the title and content are filled and
 * submitted, the topic is read back from the result's args as NewTopicJson with Gson, then found
 * in the group's topic list fetched as 1002.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.Topic;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page opens TopicEditorActivity for a group; the send button waits for text, the
 * topic written there is sent, handed back to the page as NewTopicJson, and listed in the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicEditorActivityTest {

    @Test
    public void topicFromWebPageIsSentAndListed() throws Exception {
        Application app = GroupTestSupport.signIn("1002", "李四");
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putString("flagInfo", "web");
        args.putInt("inputType", 1);
        Intent intent = new Intent(app, TopicEditorActivity.class);
        intent.putExtra("args", args);
        final TopicEditorActivity activity = Robolectric.buildActivity(TopicEditorActivity.class, intent).setup().get();
        // The editor's fragment is the first one the activity's fragment manager holds.
        TopicEditorFragment fragment = (TopicEditorFragment) activity.getSupportFragmentManager().getFragments().get(0);

        assertFalse(fragment.submitButton.isEnabled());
        fragment.titleEdit.setText("网页里写的话题");
        fragment.contentEdit.setText("从网页发表");
        // The button is enabled only once both the title and the content have been set.
        assertTrue(fragment.submitButton.isEnabled());
        GroupTestSupport.tap(fragment.submitButton);
        // Submitting sends asynchronously, so wait until the activity finishes.
        GroupTestSupport.settle(activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The topic returns under the same "args" bundle key that the screen was opened with, as a
        // JSON string.
        String json = shadow.getResultIntent().getBundleExtra("args").getString("NewTopicJson");
        Topic topic = new Gson().fromJson(json, Topic.class);
        assertEquals("网页里写的话题", topic.getTitle());
        // The server's list, read as 1002, must now hold the new title.
        String list = HttpUtils.get(ApiUrls.getTopicList(1, "1002", "", 600, 0, 1, 50, ""));
        assertTrue(list.contains("网页里写的话题"));
    }
}
