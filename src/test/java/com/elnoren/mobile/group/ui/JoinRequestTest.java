/*
 * Checks the path of a join request from the applicant's side through the manager's approval, and
 * that a request cannot be decided twice. User 1001 first turns on member checking for group 1.
 * User 1003 then applies through GroupApplyHelper, and the Answers listener collects the outcome
 * while settle polls for it. The test then switches to the manager through a fresh app and drives
 * the real message screens to agree. Afterwards it reads the join-check list over HTTP and replays
 * the decision for the matching message.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A user applies (GroupApplyHelper) to join a group that checks its members; the
 * manager's 消息 tab lists 验证消息, which shows the request (CommentValidateMsgActivity); he agrees,
 * and the user is then a member. A second decision on the same request is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class JoinRequestTest {

    /**
     * Runs after every test and calls ContactsTestSupport.close(), so screens opened through
     * ContactsTestSupport by one test do not stay open for the next.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    /**
     * Listener that ignores every callback except onJoinResult. Each join result is appended to
     * results, which the test polls to know the asynchronous apply has finished.
     */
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
            // Appends rather than replaces, so a repeated callback would show up as a second
            // entry; the test reads only the first.
            results.add(result);
        }
    }

    @Test
    public void appliedMemberIsAcceptedFromValidationMessages() throws Exception {
        GroupTestSupport.signIn("1001", "张三");
        // As owner 1001, turns checking on for group 1, matching setIsCheck(1) below, so the
        // application is queued for approval instead of adding the member at once.
        HttpUtils.get(ApiUrls.updateCircleCheck("1001", "1", 1));

        GroupTestSupport.signIn("1003", "王五");
        // A bare FragmentActivity is enough here, because the helper only needs a host activity
        // and its support LoaderManager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        group.setIsCheck(1);
        final Answers answers = new Answers();
        new GroupApplyHelper(host, group, host.getSupportLoaderManager(), 7).apply("我想加入示例小组", answers);
        // apply returns before the server answers, so wait until the listener has recorded a
        // result.
        GroupTestSupport.settle(() -> !answers.results.isEmpty());
        // A result of 1 only says the application was accepted for review; the next assertion
        // shows that 1003 is still not a member.
        assertEquals(1, answers.results.get(0).getResult());
        // Searching for the quoted id "1003" matches only that exact JSON string value, so an id
        // such as 10031 would not count as a match.
        assertTrue(!HttpUtils.get(ApiUrls.getCircleMems("1", "", "1003", 0, 1, 50)).contains("\"1003\""));

        // the manager starts the app: his 消息 tab lists 验证消息, where he agrees
        android.app.Application app = AccountTestSupport.freshApp();
        // Logs out of the account that signIn left behind, so that startAndLogIn goes through a
        // real login as zhangsan.
        AccountTestSupport.logout();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        ContactsTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        ContactsTestSupport.tapText(main.getWindow().getDecorView(), "验证消息");
        android.app.Activity inbox = ContactsTestSupport.next(main);
        // Picks the row whose text carries the applicant's message, shown with the 验证信息: prefix,
        // and taps its 同意 button.
        ContactsTestSupport.tapInRow(inbox.getWindow().getDecorView(), "验证信息:我想加入示例小组", "同意");
        // Agreeing is sent asynchronously, so poll the member list, read as manager 1001, until
        // 1003 appears.
        GroupTestSupport.settle(() -> HttpUtils.get(ApiUrls.getCircleMems("1", "", "1001", 0, 1, 50)).contains("\"1003\""));
        assertTrue(HttpUtils.get(ApiUrls.getCircleMems("1", "", "1001", 0, 1, 50)).contains("\"1003\""));

        // a second decision on the same request is refused
        TDataList<GroupMessage> inboxList = JsonHelper.getInstance().toTDataList(
                HttpUtils.get(ApiUrls.joinCheck("1001", 1, 20)), GroupMessage.class);
        // If several messages match both person 1003 and the content, the loop keeps the last one.
        GroupMessage request = null;
        for (GroupMessage m : inboxList.getData().getList()) {
            if (m.getPersonId() == 1003 && "我想加入示例小组".equals(m.getContent())) {
                request = m;
            }
        }
        assertNotNull(request);
        // isCheck 1 shows the server has recorded the decision that was made through the screen.
        assertEquals(1, request.getIsCheck());
        // Sends status "1" again for the same message id, the same decision the screen made, and
        // expects the server to answer with result 0.
        String again = HttpUtils.get(ApiUrls.updateValidateMsgStatus(app, String.valueOf(request.getId()), "1"));
        assertTrue(again.contains("\"result\":0"));
    }
}
