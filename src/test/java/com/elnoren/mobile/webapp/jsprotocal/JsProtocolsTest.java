/*
 * Drives the page-to-app protocols end to end. Each test posts a named message through the JS
 * bridge helper, then checks what follows: the screen the app starts, the toast or view it shows,
 * and the answer written back to the page as a jsBridge.trigger call. Results from started screens
 * are fed back with receiveResult, which runs the protocol's result handling on the same activity.
 * Answers that come from background work are awaited with waitFor. The rest are read right after
 * post, which has already drained the main looper.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import static com.elnoren.mobile.webapp.WebAppTestSupport.lastMessage;
import static com.elnoren.mobile.webapp.WebAppTestSupport.open;
import static com.elnoren.mobile.webapp.WebAppTestSupport.post;
import static com.elnoren.mobile.webapp.WebAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.ui.AddStudentActivity;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.projector.classscreenprojector.ProjectorSettingActivity;
import com.elnoren.mobile.webapp.WebAppTestSupport;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.ui.SpeechActivity;
import com.google.zxing.client.android.CaptureActivity2;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job's protocol run the way the page starts it, through the web-app screen, with the
 * stand-in backend running.
 */
@RunWith(RobolectricTestRunner.class)
public class JsProtocolsTest {

    /**
     * The screen opened fresh before each test; tests that need another screen type open their
     * own.
     */
    WebAppViewerActivity activity;

    /**
     * Runs before every test, in this order: backend up, user signed in, then the content-center
     * page opened on a new screen.
     */
    @Before
    public void openPage() {
        backend.Backend.start();
        WebAppTestSupport.login();
        activity = open(WebAppViewerActivity.class, "http://apps.example/api/contentCenter?uid=1001");
    }

    @Test
    public void w2ScanAnswersThePageWithTheCodeOrACancel() throws Exception {
        // The config's lightUnable flag travels to the scanner as an int extra, checked below.
        post(activity, "CLIENT_BARCODE_SCANNER", "{\"config\":{\"lightUnable\":1}}");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity2.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("lightUnable", 0));

        // The same scan intent is answered twice. A code in CaptureIsbn comes back to the page as
        // message, and a cancel comes back as cancelFlag "1" instead.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "9787111"));
        assertEquals("9787111", new JSONObject(lastMessage(activity, "CLIENT_BARCODE_SCANNER")).getString("message"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("1", new JSONObject(lastMessage(activity, "CLIENT_BARCODE_SCANNER")).getString("cancelFlag"));
    }

    @Test
    public void w3SpeechSendsTheRecognisedText() throws Exception {
        post(activity, "CLIENT_SPEECH_RECOGNIZER", "");
        Intent speech = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
        // The recognised text holds quotes, so this checks that it comes through unchanged after
        // being written into a javascript: URL and parsed back by lastMessage.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra("result", "他说\"你好\""));
        assertEquals("他说\"你好\"", new JSONObject(lastMessage(activity, "CLIENT_SPEECH_RECOGNIZER")).getString("message"));
    }

    @Test
    public void w4ShareOffersThePageForSharing() throws Exception {
        post(activity, "CLIENT_SHARE_ITEM", "{\"url\":\"http://apps.example/p\",\"title\":\"好文\",\"content\":\"看看\"}");
        // The share request opens a list dialog. Item 3 leads to the system chooser, whose wrapped
        // ACTION_SEND intent carries the title as subject and the page URL inside the text.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(sheet);
        shadowOf(sheet).clickOnItem(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好文", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://apps.example/p"));
        // no image: 微信好友 still shares the page, with no thumbnail (the stand-in: not installed)
        post(activity, "CLIENT_SHARE_ITEM", "{\"url\":\"http://apps.example/p\",\"title\":\"好文\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Runs the work queued by the click before the toast is read.
        WebAppTestSupport.idle();
        assertEquals("未安装微信分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void w5SubscribeAddsTheResourceAndAnswersThePage() throws Exception {
        // A subscription also tells every web-app screen to refresh: one in front at once, which would
        // put that message after the answer; one in the back when it returns. So the screen is put in
        // the back to read the answer, and the refresh is checked when it comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // ignoreFolder, cataid and the content object describe the resource. Only key and status
        // are checked in the answer, and key comes back unchanged.
        post(activity, "CLIENT_SUBSCRIBE_RES", "{\"ignoreFolder\":1,\"cataid\":\"100000001\",\"key\":\"w5key\","
                + "\"cataName\":\"专题\",\"content\":{\"appname\":\"专题一\",\"_source_\":0}}");
        // The answer arrives after background work, so it is awaited instead of read straight
        // after post.
        assertTrue(waitFor(() -> lastMessage(activity, "CLIENT_SUBSCRIBE_RES") != null));
        JSONObject answer = new JSONObject(lastMessage(activity, "CLIENT_SUBSCRIBE_RES"));
        assertEquals("w5key", answer.getString("key"));
        assertEquals(1, answer.getInt("status"));
        // Resuming delivers the refresh held back while paused; its type is 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        WebAppTestSupport.idle();
        assertEquals(1, new JSONObject(lastMessage(activity, "CLIENT_REFRESH_EVENT")).getInt("type"));
    }

    @Test
    public void w6BookmarkSavesQueriesAndRemovesAChapter() throws Exception {
        // One chapter is used for every call, and type picks the action. Traced: type 1 answers
        // status 2, and a following type 0 also answers 2. After type 2, type 0 answers 1, so the
        // query answer changes once type 2 has run.
        String chapter = "{\"courseId\":\"c6\",\"chapterId\":\"k1\",\"courseName\":\"课\",\"chapterName\":\"第一章\",\"type\":%d}";
        post(activity, "CLIENT_RES_BOOKMARK", String.format(chapter, 1));
        assertEquals(2, new JSONObject(lastMessage(activity, "CLIENT_RES_BOOKMARK")).getInt("status"));
        post(activity, "CLIENT_RES_BOOKMARK", String.format(chapter, 0));
        assertEquals(2, new JSONObject(lastMessage(activity, "CLIENT_RES_BOOKMARK")).getInt("status"));
        post(activity, "CLIENT_RES_BOOKMARK", String.format(chapter, 2));
        post(activity, "CLIENT_RES_BOOKMARK", String.format(chapter, 0));
        assertEquals(1, new JSONObject(lastMessage(activity, "CLIENT_RES_BOOKMARK")).getInt("status"));
    }

    @Test
    public void w7DownloadBookPutsItOnTheShelf() {
        post(activity, "CLIENT_DOWNLOAD_BOOK", "{\"ssid\":\"77\",\"bookType\":3,\"bookProtocol\":\"http://downloads.example/api/book77\"}");
        // Without tipMessage the toast uses the app's already_add_to_bookshelf string; with one,
        // as below, that text is shown instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.already_add_to_bookshelf), ShadowToast.getTextOfLatestToast());
        post(activity, "CLIENT_DOWNLOAD_BOOK", "{\"ssid\":\"78\",\"bookType\":3,\"bookProtocol\":\"http://downloads.example/api/book78\",\"tipMessage\":\"已加入\"}");
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void w8GroupAndFriendProtocolsOpenTheirScreens() throws Exception {
        post(activity, "CLIENT_OPEN_GROUP", "{\"GroupId\":\"g8\",\"Groupbbsid\":\"b8\"}");
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), group.getComponent().getClassName());
        // The group screen reads its input from an args bundle: Groupbbsid arrives as groupBBSId,
        // and from is 4.
        Bundle args = group.getBundleExtra("args");
        assertEquals("b8", args.getString("groupBBSId"));
        assertEquals(4, args.getInt("from"));

        post(activity, "CLIENT_OPERATE_FRIEND", "{\"friendid\":\"1002\",\"operate\":1}");
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), friend.getComponent().getClassName());
        // operate 1 opens the validation screen with removeFriend set. An OK result then answers
        // the page with the friendid and result 1.
        assertTrue(friend.getBooleanExtra("removeFriend", false));
        shadowOf(activity).receiveResult(friend, Activity.RESULT_OK, new Intent());
        JSONObject answer = new JSONObject(lastMessage(activity, "CLIENT_OPERATE_FRIEND"));
        assertEquals("1002", answer.getString("friendid"));
        assertEquals(1, answer.getInt("result"));
    }

    @Test
    public void w9ImGroupMembersReachThePage() throws Exception {
        // An IM session for user 1001 comes first, since the group is created through the IM group
        // manager with 1002 as its one other member.
        ChatTestSupport.imLogin("1001");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("w9", "", new String[]{"1002"}, false, 200);
        post(activity, "CLIENT_GET_IMGROUP_PERSONS", "{\"groupid\":\"" + group.getGroupId() + "\"}");
        // The member list is fetched in the background, so the answer is polled for; it must name
        // member 1002.
        assertTrue(waitFor(() -> lastMessage(activity, "CLIENT_GET_IMGROUP_PERSONS") != null));
        assertTrue(lastMessage(activity, "CLIENT_GET_IMGROUP_PERSONS").contains("1002"));

        post(activity, "CLIENT_IM_ADD_PERSON_TO_GROUP", "{}");
        // An empty request answers result 0 at once, read without waiting.
        assertEquals(0, new JSONObject(lastMessage(activity, "CLIENT_IM_ADD_PERSON_TO_GROUP")).getInt("result"));
    }

    @Test
    public void w10ForwardReportsTheForwardedCourse() throws Exception {
        // The protocol drops a call within 300 ms of the last one (ClickUtils), so the clock moves on first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(37));
        // cataid and content.aid describe the item. The forward screen starts, and an OK result
        // answers the page with that aid.
        post(activity, "CLIENT_TRANSFER_INFO", "{\"cataid\":\"100000001\",\"content\":{\"aid\":\"a10\"}}");
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        shadowOf(activity).receiveResult(forward, Activity.RESULT_OK, new Intent());
        assertEquals("a10", new JSONObject(lastMessage(activity, "CLIENT_TRANSFER_INFO")).getString("aid"));
    }

    @Test
    public void w11AddMemberOpensTheCourseMemberScreen() {
        // showType 1 opens the add-member screen. The request's courseId lands in the args bundle,
        // and with needVerification true the bundle carries chooseGroup true.
        post(activity, "CLIENT_ADD_MEMBER", "{\"showType\":1,\"data\":{\"courseId\":\"c11\",\"classId\":\"k11\",\"needVerification\":true}}");
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddStudentActivity.class.getName(), add.getComponent().getClassName());
        Bundle args = add.getBundleExtra("args");
        assertEquals("c11", args.getString("courseId"));
        assertTrue(args.getBoolean("chooseGroup"));
        // the screen shows its title over the course server's page
        AddStudentActivity screen = org.robolectric.Robolectric.buildActivity(AddStudentActivity.class, add).setup().get();
        android.widget.TextView title = (android.widget.TextView) screen.findViewById(R.id.tvTitle);
        // isShown and a non-zero width mean the title is visible and laid out, not only set.
        assertTrue(title.isShown() && title.getWidth() > 0);
        assertEquals("添加成员", title.getText().toString());
    }

    @Test
    public void w11ClassMenuHidesWhenTheCourseHasNoClasses() {
        // Opens the course screen type, which owns the rl_class menu, rather than the shared
        // viewer screen.
        FanYaWebAppActivity course = open(FanYaWebAppActivity.class, "http://learn.example/page/work?courseid=2001");
        // Two classes make the class menu visible; the empty array below hides it again on the
        // same screen.
        post(course, "CLIENT_TEACHER_OPEN_WORKOREXAM", "[{\"clazzId\":\"3001\",\"clazzName\":\"物理1班\"},{\"clazzId\":\"3002\",\"clazzName\":\"物理2班\"}]");
        assertTrue(course.findViewById(R.id.rl_class).isShown());
        post(course, "CLIENT_TEACHER_OPEN_WORKOREXAM", "[]");
        assertFalse(course.findViewById(R.id.rl_class).isShown());
    }

    @Test
    public void w12ProjectionWithoutADeviceOpensTheSettings() {
        // With no projector connected, the start request opens the projector settings and passes
        // the request in its data extra. Stopping without a projection only shows a toast.
        post(activity, "COURSE_START_PROJECTOR", "{\"cmd\":\"openurl\",\"url\":\"http://apps.example/ppt\"}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectorSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getStringExtra("data").contains("http://apps.example/ppt"));
        post(activity, "COURSE_STOP_PROJECTOR", "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请先投屏"));
    }

    @Test
    public void w13ThirdLoginOpensTheSignInPageAndLoginStatusAnswers() throws Exception {
        // The login URL is loaded into the same web view rather than a new screen; retainStatus is
        // sent but not checked here.
        post(activity, "CLIENT_THIRD_LOGIN", "{\"loginUrl\":\"http://passport.example/api/qqLogin\",\"retainStatus\":1}");
        assertEquals("http://passport.example/api/qqLogin",
                shadowOf(activity.getViewerFragment().getWebClient().getWebView()).getLastLoadedUrl());
        post(activity, "CLIENT_LOGIN_STATUS", "{\"loginId\":0}");
        // Only checks that some answer arrives for loginId 0, not its content.
        assertNotNull(lastMessage(activity, "CLIENT_LOGIN_STATUS"));
    }

    @Test
    public void w14PageUtilitiesAnswerThePage() throws Exception {
        post(activity, "CLIENT_DEVICE_ID", "");
        // Device id and location answer synchronously: uuid must be present, and the location
        // answer must have a result key.
        assertNotNull(new JSONObject(lastMessage(activity, "CLIENT_DEVICE_ID")).getString("uuid"));
        post(activity, "CLIENT_USER_LOCATION", "");
        assertTrue(new JSONObject(lastMessage(activity, "CLIENT_USER_LOCATION")).has("result"));
        // a left button asked with an iOS icon alone keeps the back button
        post(activity, "CLIENT_CUSTOM_LEFTBTN", "{\"show\":1,\"icon\":{\"ios\":{\"icon\":\"http://apps.example/i.png\"}}}");
        assertTrue(activity.findViewById(R.id.btnBack).isShown());
        post(activity, "CLIENT_EXIT_LEVEL", "");
        // Exit-level closes the current screen, seen as isFinishing right after the post.
        assertTrue(activity.isFinishing());
    }
}
