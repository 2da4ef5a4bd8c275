/*
 * Forwards a topic from one group into another through ForwardToGroupEditorActivity, then reads
 * the target group's topic list from the server. GroupTestSupport first creates both groups and
 * the topic. The test then builds local Group, Topic and TopicBody objects that mirror them, and
 * packs the target groups, a uuid per target id, "from" 1, an empty ForwardFrom and the topic into
 * the "args" bundle. It types a remark and taps the right button. Once the activity is finishing,
 * the target list must contain both the remark and the source group's name.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.fanzhou.document.SerializedMap;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A topic forwarded into another group (ForwardToGroupEditorActivity, "args" with the target
 * groups, their uuids and "from" 1 with the topic) becomes a topic of that group with the words
 * added, carrying the source topic as its attachment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ForwardToGroupEditorActivityTest {

    @Test
    public void topicIsForwardedIntoTheGroup() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String fromId = GroupTestSupport.newGroup(app, "来源小组", "");
        // The topic's numeric id is reused below as both the Topic id and the TopicBody id, so
        // both describe the same server topic.
        int topicId = GroupTestSupport.newTopic(app, fromId, "值得一看的话题");
        String toId = GroupTestSupport.newGroup(app, "目标小组", "");
        Group from = new Group();
        from.setId(fromId);
        from.setName("来源小组");
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setTitle("值得一看的话题");
        topic.setGroup(from);
        TopicBody body = new TopicBody();
        body.setId(topicId);
        body.setTitle("值得一看的话题");
        body.setCreaterId(1001);
        body.setCreaterName("张三");
        topic.setTopicBody(body);
        Group to = new Group();
        to.setId(toId);
        to.setName("目标小组");
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(to);
        Map<String, String> uuids = new HashMap<>();
        // Each target group id maps to its own uuid string; for a target id "7" the entry is "7"
        // -> "forward-7".
        uuids.put(toId, "forward-" + toId);
        Bundle args = new Bundle();
        args.putParcelableArrayList("groups", groups);
        args.putSerializable("uuids", new SerializedMap<String, String>(uuids));
        args.putInt("from", 1);
        args.putParcelable("forwardFrom", new ForwardFrom());
        args.putParcelable("topic", topic);
        Intent intent = new Intent(app, ForwardToGroupEditorActivity.class);
        intent.putExtra("args", args);
        final ForwardToGroupEditorActivity activity = Robolectric.buildActivity(ForwardToGroupEditorActivity.class, intent).setup().get();

        EditText content = (EditText) activity.findViewById(R.id.etContent);
        content.setText("大家看看");
        // Focus is requested on the field and also set on the activity's shadow, because
        // Robolectric answers getCurrentFocus() from its own field rather than from the window.
        content.requestFocus();
        shadowOf(activity).setCurrentFocus(content);
        GroupTestSupport.tap(activity.findViewById(R.id.btnRight));
        // The server is queried only after the activity reports it is finishing, so the list is
        // read after the send step has closed the screen.
        GroupTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The target id is parsed to int for the list URL; an id from newGroup that is not numeric
        // would throw NumberFormatException here.
        String list = HttpUtils.get(ApiUrls.getTopicList(Integer.parseInt(toId), "1001", "", 600, 0, 1, 50, ""));
        assertTrue(list.contains("大家看看"));
        // The source group's name appearing in the target list shows that the new topic carries
        // the forwarded one with it.
        assertTrue(list.contains("来源小组"));
    }
}
