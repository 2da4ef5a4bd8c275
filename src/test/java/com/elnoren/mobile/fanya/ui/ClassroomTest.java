package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live classroom of a class chat: the class's teacher (lisi) shows slides, its students follow. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    private static Fragment classroomOf(CourseChatActivity chat) throws InterruptedException {
        CoursesTestSupport.settle(() -> chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container) != null);
        return chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container);
    }

    private static int slideId(ViewPager pager, int position) {
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return ((LessonActive) page.getArguments().getParcelable("active")).getId();
    }

    private static Button buttonOf(View view, CharSequence text) {
        if (view instanceof Button && text.toString().equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = buttonOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A student opening the class chat from the course home follows the slide the teacher shows. */
    @Test
    public void studentFollowsTheSlideTheTeacherShows() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        Clazz clazz = new Clazz();
        clazz.id = "3001";
        clazz.chatid = "chat3001";
        clazz.course = new Course();
        clazz.course.id = "2001";
        clazz.course.name = "大学物理";
        StudentCourseKnowledgeActivity home = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class,
                new Intent(app, StudentCourseKnowledgeActivity.class).putExtra("clazz", (Parcelable) clazz)).setup().get();
        ListView chapters = (ListView) home.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 2);
        AccountTestSupport.tap(home.findViewById(R.id.class_chat));
        Intent intent = shadowOf(home).getNextStartedActivity();

        CourseChatActivity chat = Robolectric.buildActivity(CourseChatActivity.class, intent).setup().get();
        PptImageFragment classroom = (PptImageFragment) classroomOf(chat);
        CoursesTestSupport.settle(() -> classroom.maxSort > 0);
        ViewPager pager = classroom.viewPager;
        assertEquals(3, pager.getAdapter().getCount());

        // the teacher shows another slide; the student's pager follows at the next poll
        int target = pager.getCurrentItem() == 2 ? 0 : 2;
        HttpUtils.getString(String.format(ApiUrls.getActiveStatusUrl(), slideId(pager, target), 0, 1));
        CoursesTestSupport.settle(() -> pager.getCurrentItem() == target);
        assertEquals(target, pager.getCurrentItem());
    }

    /**
     * The teacher opening a class's chat drives its slides: a page turn switches the slide, exit ends the class.
     * Then a long press on his 答疑 card in the chat shows the message menu, whose 撤回 takes the card away.
     */
    @Test
    public void teacherSwitchesSlidesAndEndsTheClass() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        ChatTestSupport.imLogin("1002");
        AttChatCourse qa = new AttChatCourse(); // the card his 答疑 page sends into the class chat
        qa.setTitle("答疑：光的折射");
        ChatTestSupport.sendCourseCard("chat3002", qa, "[答疑]");
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        TeacherCourseActivity home = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent(app, TeacherCourseActivity.class).putExtra("course", (Parcelable) course)).setup().get();
        LinearLayout classes = (LinearLayout) home.findViewById(R.id.llClasses);
        CoursesTestSupport.settle(() -> classes.getChildCount() == 2);
        AccountTestSupport.tap(classes.getChildAt(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("chat3002", intent.getStringExtra("imGroupName"));

        CourseChatActivity chat = Robolectric.buildActivity(CourseChatActivity.class, intent).setup().get();
        long opened = SystemClock.uptimeMillis();
        PptLiveFragment2 classroom = (PptLiveFragment2) classroomOf(chat);
        ViewPager pager = (ViewPager) classroom.getView().findViewById(R.id.vpImage);
        CoursesTestSupport.settle(() -> pager.getAdapter() != null);
        assertEquals(slideId(pager, pager.getCurrentItem()), classroom.getCurrentActiveId());

        int target = pager.getCurrentItem() == 2 ? 0 : 2;
        pager.setCurrentItem(target);
        int shown = slideId(pager, target);
        CoursesTestSupport.settle(() -> classroom.getCurrentActiveId() == shown);
        assertEquals(shown, classroom.getCurrentActiveId());
        assertEquals(shown, FanyaApi.getActiveLesson(app, 5002, "", "3002").getId());

        // the fragment's own top bar (each slide page has an exit button of its own)
        AccountTestSupport.tap(classroom.topBar.findViewById(R.id.exit_ppt));
        AccountTestSupport.tap(buttonOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getText(R.string.dialog_confirm_button)));
        CoursesTestSupport.settle(() -> chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container) == null);
        assertNull(chat.getSupportFragmentManager().findFragmentById(R.id.ppt_container));
        assertFalse(FanyaApi.getActiveLesson(app, 5002, "", "3002").isbegins());

        // the class over, a long press on the 答疑 card at the foot of the chat shows the message menu
        ListView history = (ListView) chat.findViewById(R.id.lv_chat_his);
        CoursesTestSupport.settle(() -> { // he scrolls down to the newest message, the chat open for 3 s (its course cards come)
            history.setSelection(history.getCount() - 1);
            return SystemClock.uptimeMillis() > opened + 3000 && UserFlow.find(history, "答疑：光的折射") != null;
        });
        assertTrue(((View) UserFlow.find(history, "答疑：光的折射").getParent()).performLongClick()); // the card under his finger
        assertNotNull(ChatTestSupport.withText(shadowOf(app).getLatestPopupWindow().getContentView(), "删除"));
        AccountTestSupport.tap(ChatTestSupport.withText(shadowOf(app).getLatestPopupWindow().getContentView(), "撤回"));
        CoursesTestSupport.settle(() -> UserFlow.find(history, "答疑：光的折射") == null); // no copy of it stays
        assertNull(UserFlow.find(history, "答疑：光的折射"));
    }
}
