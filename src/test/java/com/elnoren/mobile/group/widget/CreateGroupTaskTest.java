/*
 * create runs CreateGroupTask with a five-element argument array (the add-folder URL built for the
 * signed-in user, null, member ids, two empty strings) and returns the first status its listener
 * reports. A valid name must give "200", and a blank name must give the server's reason as the
 * status. The group list is then loaded through the GroupListHelper singleton, and the test waits
 * on onLoadFinish, finds the new group by name, and checks its server member list for 1002.
 */
package com.elnoren.mobile.group.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.branch.GroupListHelper;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A group made with CreateGroupTask (as CreateGroupSuccessActivity sends it, with a chosen
 * friend) is in its creator's group list, with the friend among its members; a group with no
 * name is refused with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CreateGroupTaskTest {

    /**
     * The listener's first argument is ignored. The wait ends once any status has arrived, and
     * only the first is returned.
     */
    private static String create(Application app, String name, String uids) throws InterruptedException {
        final List<String> status = new ArrayList<>();
        CreateGroupTask task = new CreateGroupTask(app);
        task.setOnCompleteListener((text, s) -> status.add(s));
        task.executeTask(new String[]{ApiUrls.addCircleDefaultFolder(ApiUrls.getUserId(app), name, 1, 0), null, uids, "", ""});
        GroupTestSupport.settle(() -> !status.isEmpty());
        return status.get(0);
    }

    @Test
    public void createdGroupIsListedWithItsMembers() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        assertEquals("200", create(app, "周末爬山", "1002"));
        // A name of a single space is refused with the server's message in place of "200".
        assertEquals("小组名称不能为空", create(app, " ", ""));

        GroupListHelper helper = GroupListHelper.getInstance(app);
        // A one-element array is used because the anonymous listener cannot assign a captured
        // local; only the array's contents change.
        final boolean[] done = {false};
        helper.addOnLoadListener(new GroupListHelper.OnLoadListener() {
            @Override
            public void onLoadStart(GroupListHelper.LoadMode mode) {
            }

            @Override
            public void onLoadSuccess(GroupListHelper.LoadMode mode, String msg) {
            }

            @Override
            public void onLoadError(GroupListHelper.LoadMode mode, String errorMsg) {
            }

            @Override
            public void onLoadFinish(GroupListHelper.LoadMode mode) {
                done[0] = true;
            }
        });
        // Only onLoadFinish sets the flag, so the wait ends whether the load succeeded or failed.
        // A failed load shows up as a missing group below.
        helper.load(app, GroupListHelper.LoadMode.LOAD);
        GroupTestSupport.settle(() -> done[0]);
        Group made = null;
        // Keeps the last group with that name. If none matches, made stays null and assertNotNull
        // fails.
        for (Group g : helper.getRootGroup().getList()) {
            if ("周末爬山".equals(g.getName())) {
                made = g;
            }
        }
        assertNotNull(made);
        // The member list is queried as the creator 1001, and the friend's id must appear quoted
        // in the JSON.
        String members = HttpUtils.get(ApiUrls.getCircleMems(made.getId(), "", "1001", 0, 1, 50));
        assertEquals(true, members.contains("\"1002\""));
    }
}
