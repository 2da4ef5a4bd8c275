package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.GroupMessage;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * G4 and G29: a user applies (GroupApplyHelper) to join a group that checks its members; the
 * manager finds the request among the validation messages (the list and parser that
 * CommentValidateMsgActivity uses) and accepts it, and the user is then a member. A second
 * decision on the same request is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class JoinRequestTest {

    static final class Answers implements GroupApplyHelper.ApplyListener {
        final List<TData<String>> results = new ArrayList<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onGroupSelected(Group group, String puids) {
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onJoinResult(TData<String> result) {
            results.add(result);
        }
    }

    @Test
    public void appliedMemberIsAcceptedFromValidationMessages() throws Exception {
        GroupTestSupport.signIn("1001", "张三");
        HttpUtils.get(ApiUrls.updateCircleCheck("1001", "1", 1));

        GroupTestSupport.signIn("1003", "王五");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        group.setIsCheck(1);
        final Answers answers = new Answers();
        new GroupApplyHelper(host, group, host.getSupportLoaderManager(), 7).apply("我想加入", answers);
        GroupTestSupport.settle(() -> !answers.results.isEmpty());
        assertEquals(1, answers.results.get(0).getResult());
        assertTrue(!HttpUtils.get(ApiUrls.getCircleMems("1", "", "1003", 0, 1, 50)).contains("\"1003\""));

        android.app.Application app = GroupTestSupport.signIn("1001", "张三");
        // The manager's validation messages, as CommentValidateMsgActivity loads and decides them.
        TDataList<GroupMessage> inbox = JsonHelper.getInstance().toTDataList(
                HttpUtils.get(ApiUrls.joinCheck("1001", 1, 20)), GroupMessage.class);
        assertEquals(1, inbox.getResult());
        GroupMessage request = null;
        for (GroupMessage m : inbox.getData().getList()) {
            if (m.getPersonId() == 1003 && m.getIsCheck() == 0) {
                request = m;
            }
        }
        assertNotNull(request);
        assertEquals("示例小组", request.getCircleName());
        assertEquals("我想加入", request.getContent());
        TData<String> accepted = JsonHelper.getInstance().toTData(
                HttpUtils.get(ApiUrls.updateValidateMsgStatus(app, String.valueOf(request.getId()), "1")), String.class);
        assertEquals(1, accepted.getResult());
        assertTrue(HttpUtils.get(ApiUrls.getCircleMems("1", "", "1001", 0, 1, 50)).contains("\"1003\""));

        String again = HttpUtils.get(ApiUrls.updateValidateMsgStatus(app, String.valueOf(request.getId()), "1"));
        assertTrue(again.contains("\"result\":0"));
    }
}
