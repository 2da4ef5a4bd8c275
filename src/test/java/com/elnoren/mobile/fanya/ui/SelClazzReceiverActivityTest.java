package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelClazzReceiverActivityTest {

    /** The screen next started from the activity, its extras copied as Android parcels them between screens. */
    private static <T extends Activity> T parceled(Activity from, Class<T> type) {
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** The teacher's classes are offered as receivers; the picked one comes back. */
    @Test
    public void pickAClassAsReceiver() throws Exception {
        CoursesTestSupport.signedIn("1002", "lisi");
        SelClazzReceiverActivity activity = Robolectric.buildActivity(SelClazzReceiverActivity.class).setup().get();
        CoursesTestSupport.settle(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int first = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the left area of a row picks the class
        AccountTestSupport.tap(AccountTestSupport.row(list, first).findViewById(R.id.v_left_area));
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Clazz> picked = (ArrayList<Clazz>) result.getSerializableExtra("selectedClazzItems");
        assertEquals(1, picked.size());
        assertEquals("物理1班", picked.get(0).name);
    }

    /** Offline, the class picker still opens, with no classes, instead of the app stopping. */
    @Test
    public void offlineThePickerOpensEmpty() throws Exception {
        CoursesTestSupport.signedIn("1002", "lisi");
        CoursesTestSupport.offline(() -> {
            SelClazzReceiverActivity activity = Robolectric.buildActivity(SelClazzReceiverActivity.class).setup().get();
            CoursesTestSupport.settle(() -> activity.findViewById(R.id.listView) != null);
            assertTrue(activity.findViewById(R.id.listView).isShown());
        });
    }

    /**
     * With single students: lisi's course 通知, 接收人 +, 选择班级, the row of 物理1班 (a first tap
     * takes the whole class out), 选择学生: 张三 ticked, 确定; he shows ticked when it opens again,
     * and the notice sent reaches zhangsan and wangwu, a student of 物理2班, who finds it under 消息 →
     * 通知 and reads it (1/3: 张三 and the students of 物理2班, 物理3班); lisi's row of it reads 已读：1/3.
     * The notice's card in the chat of 物理2班 opens it on wangwu's tap.
     */
    @Test
    public void studentPickedInAClassReceivesTheCourseNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ChatTestSupport.imLogin("1002"); // the notice goes into the classes' chats from his chat account
        NoticeTestSupport.clear();
        CreateNoticeActivity.selectedReceivers.clear();
        AppConfig.currentSession = null;
        TeacherCourseActivity home = ClassConversationsTest.courseHome(app);
        AccountTestSupport.tap(home.findViewById(R.id.course_notice));
        CoursesTestSupport.settle(() -> shadowOf(home).peekNextStartedActivity() != null);
        CreateNoticeActivity editor = ChatTestSupport.next(home, CreateNoticeActivity.class);
        AccountTestSupport.tap(editor.findViewById(R.id.btn_add));
        SelClazzReceiverActivity picker = parceled(editor, SelClazzReceiverActivity.class);
        CoursesTestSupport.settle(() -> picker.findViewById(R.id.listView) != null);
        ListView classes = (ListView) picker.findViewById(R.id.listView);
        NoticeTestSupport.tapRow(classes, "物理1班");
        NoticeTestSupport.tapRow(classes, "物理1班");
        FragmentContainerActivity students = parceled(picker, FragmentContainerActivity.class);
        ListView list = (ListView) students.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> ChatTestSupport.withText(list, "张三") != null);
        NoticeTestSupport.tapRow(list, "张三");
        AccountTestSupport.tap(students.findViewById(R.id.btnRight));
        ChatTestSupport.back(picker, students);
        assertEquals("确定(3)", ((Button) picker.findViewById(R.id.btnRight)).getText().toString());

        NoticeTestSupport.tapRow(classes, "物理1班");
        FragmentContainerActivity again = parceled(picker, FragmentContainerActivity.class);
        ListView shown = (ListView) again.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> ChatTestSupport.withText(shown, "张三") != null);
        assertTrue(shown.isItemChecked(shown.getPositionForView(ChatTestSupport.withText(shown, "张三"))));
        AccountTestSupport.tap(again.findViewById(R.id.btnLeft));
        ChatTestSupport.back(picker, again);

        AccountTestSupport.tap(picker.findViewById(R.id.btnRight));
        ChatTestSupport.back(editor, picker);
        ((EditText) editor.findViewById(R.id.etTitle)).setText("实验课调课");
        ((EditText) editor.findViewById(R.id.etContent)).setText("改到周四");
        AccountTestSupport.tap(editor.findViewById(R.id.tvSend));
        CoursesTestSupport.settle(editor::isFinishing);
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        final List<NoticeInfo>[] received = new List[1];
        new NoticeManager(app).loadNotices(2, null, result -> received[0] = (List<NoticeInfo>) result);
        CoursesTestSupport.settle(() -> received[0] != null);
        assertEquals("改到周四", NoticeTestSupport.find(received[0], "实验课调课").getContent());

        AccountTestSupport.loginAs(app, "wangwu", "123456");
        NoticeBodyActivity body = NoticeTestSupport.openFromList(NoticeTestSupport.openNotices(app, "实验课调课"), "实验课调课");
        CoursesTestSupport.settle(() -> ChatTestSupport.withText(body.getWindow().getDecorView(), "1/3") != null);
        assertEquals("物理2班、物理3班、张三", ((TextView) body.findViewById(R.id.tv_reader_names)).getText().toString());
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeListFragment sent = NoticeTestSupport.openNotices(app, "实验课调课");
        assertNotNull(ChatTestSupport.withText(sent.listView, "已读：1/3"));

        // in the chat of 物理2班, wangwu leaves the class's slides, which cover the chat while its classroom runs,
        // and taps the notice's card: the notice opens
        CourseChatActivity chat = ChatTestSupport.openRow(ChatTestSupport.messagesTab(app, "wangwu", "1003"), "物理2班",
                CourseChatActivity.class);
        if (FanyaApi.getActiveLesson(app, 5002, "", "3002").isbegins()) {
            CoursesTestSupport.settle(() -> chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container) != null);
            PptImageFragment slides = (PptImageFragment) chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container);
            if (!slides.pptTop.isShown()) { // a touch on the slides shows their bar
                UserFlow.touch(slides.getView().findViewById(R.id.cover));
            }
            ChatTestSupport.tap(slides.pptTop.findViewById(R.id.exit_ppt));
            ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            CoursesTestSupport.settle(() -> chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container) == null);
        }
        ListView history = chat.findViewById(R.id.lv_chat_his);
        CoursesTestSupport.settle(() -> { // she scrolls down to the newest message
            history.setSelection(history.getCount() - 1);
            return ChatTestSupport.withText(history, "实验课调课") != null;
        });
        ChatTestSupport.tapText(history, "实验课调课");
        NoticeBodyActivity fromChat = ChatTestSupport.next(chat, NoticeBodyActivity.class);
        CoursesTestSupport.settle(() -> ChatTestSupport.withText(fromChat.getWindow().getDecorView(), "改到周四") != null);
        assertTrue(ChatTestSupport.withText(fromChat.getWindow().getDecorView(), "改到周四").isShown());
    }
}
