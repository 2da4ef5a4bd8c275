/*
 * Robolectric tests that sign a user in, send topics to circle "1" through TopicCreateTask.upload,
 * then read them back through the topic list loader and the topic endpoint. upload returns null
 * when it succeeds and a message string when it refuses, and both tests assert on that value. The
 * uid put in every param comes from ApiUrls.getUserId of the app that GroupTestSupport.signIn
 * returned, so signIn must run before param is built.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A topic written in a group is listed in the group's topic list, and its edit shows
 * in its body; an empty topic, or one from a non-member, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicCreateTaskTest {

    /**
     * Every param aims at circle "1" and board "bbs1" with no files; the random uuid is made once
     * per param, so uploading the same object twice sends the same uuid.
     */
    private static TopicUploadParam param(String uid, String title, String content) {
        TopicUploadParam param = new TopicUploadParam();
        param.setUid(uid);
        param.setCircleId("1");
        param.setGroupBBSId("bbs1");
        param.setTitle(title);
        param.setContent(content);
        param.setFiles(new ArrayList<String>());
        param.setUuid(java.util.UUID.randomUUID().toString());
        return param;
    }

    /**
     * Calls loadInBackground directly, so the request runs on the test thread and the loaded page
     * is returned without any LoaderManager.
     */
    private static TTopicDataList<Topic> list(Application app, String uid) {
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getTopicList(1, uid, "", 600, 0, 1, 50, ""));
        return new TopicDataListLoader<Topic>(app, args, Topic.class, false).loadInBackground();
    }

    /**
     * Returns the first topic whose title matches exactly, or null; the title argument is the
     * receiver of equals, so a topic with a null title is skipped.
     */
    private static Topic find(TTopicDataList<Topic> page, String title) {
        for (Topic t : page.getData().getList()) {
            if (title.equals(t.getTitle())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void writtenTopicIsListedAndEdited() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String uid = ApiUrls.getUserId(app);

        TopicUploadParam created = param(uid, "周末读书会", "带上你喜欢的书");
        // The same param, and so the same uuid, is uploaded twice; the count below must still come
        // to 1, so the repeat must not add a second topic.
        assertNull(TopicCreateTask.upload(created));
        assertNull(TopicCreateTask.upload(created));

        TTopicDataList<Topic> page = list(app, uid);
        assertEquals(1, page.getResult());
        Topic topic = find(page, "周末读书会");
        assertNotNull(topic);
        assertNotNull(page.getData().getUserAuth().getOperationAuth());
        int count = 0;
        for (Topic t : page.getData().getList()) {
            count += "周末读书会".equals(t.getTitle()) ? 1 : 0;
        }
        assertEquals(1, count);

        TopicUploadParam edit = param(uid, "周末读书会", "改到周日下午");
        // A fresh param that carries the existing topic id is an edit of that topic, and its new
        // text is read straight from the topic endpoint, not from the list.
        edit.setTopicId(String.valueOf(topic.getId()));
        assertNull(TopicCreateTask.upload(edit));
        TData<TopicBody> body = JsonHelper.getInstance().toTData(
                HttpUtils.get(ApiUrls.getTopic(topic.getId(), uid, 600)), TopicBody.class);
        assertEquals("改到周日下午", body.getData().getText_content());
        assertNotNull(body.getData().getUpdateText());
    }

    @Test
    public void emptyTopicAndStrangerAreRefused() throws Exception {
        Application app = GroupTestSupport.signIn("1009", "路人");
        String uid = ApiUrls.getUserId(app);
        // User 1009 is not a member of the group, so upload returns the membership refusal instead
        // of null.
        assertEquals("加入小组后才能发话题", TopicCreateTask.upload(param(uid, "你好", "")));

        app = GroupTestSupport.signIn("1002", "李四");
        // A title of one space with empty content is refused as empty.
        assertEquals("话题内容不能为空", TopicCreateTask.upload(param(ApiUrls.getUserId(app), " ", "")));
    }
}
