/*
 * Builds a ForwardBarView for a topic inside a bare FragmentActivity and presses two of its
 * entries by their visible labels. The bar gets the host and an args Bundle holding "from" 1 and
 * the parcelled topic, and is then set as the host's content view so label clicks reach it.
 * Pressing 小组 must start GroupSelectorActivity for a result under the bar's REQUEST_GROUP code,
 * and pressing 复制链接 must put the topic's share URL on the system clipboard.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The share panel set up for a topic ("from" 1): its group entry opens the group picker for
 * a result, and its copy-link entry (offered as the topic has a share address) copies the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ForwardBarViewTest {

    @Test
    public void groupEntryOpensThePicker() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Group group = new Group();
        group.setId("1");
        Topic topic = new Topic();
        topic.setId(1);
        topic.setTitle("欢迎来到示例小组");
        // The share URL set here is the text the copy-link check later expects on the clipboard,
        // with a newline after it.
        topic.setShareUrl("http://circle.example/topic/1");
        topic.setGroup(group);
        Bundle args = new Bundle();
        args.putInt("from", 1);
        args.putParcelable("topic", topic);
        ForwardBarView bar = new ForwardBarView(host);
        bar.setup(host, args);
        host.setContentView(bar);

        GroupTestSupport.click(bar, "小组");
        // Reads the start-for-result the click recorded on the host's shadow; if the click started
        // nothing this is null and the next line fails.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GroupSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(ForwardBarView.REQUEST_GROUP, picker.requestCode);

        GroupTestSupport.click(bar, "复制链接");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is compared, and the expected text ends in a
        // newline after the URL.
        assertEquals("http://circle.example/topic/1\n", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
