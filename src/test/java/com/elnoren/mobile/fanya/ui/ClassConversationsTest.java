package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassConversationsTest {

    /** F9: the teacher's class chat lists one conversation per class; a row opens that class's chat. */
    @Test
    public void classChatListsTheClassesAndOpensOne() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        TeacherCourseActivity home = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent(app, TeacherCourseActivity.class).putExtra("course", (Parcelable) course)).setup().get();
        CoursesTestSupport.settle(() -> AppConfig.course.clazzList != null);
        AccountTestSupport.tap(home.findViewById(R.id.class_chat));
        Intent page = shadowOf(home).getNextStartedActivity();

        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        ConversationInfo row = (ConversationInfo) list.getAdapter().getItem(first);
        assertEquals("师生互动(物理1班)", row.getTitle());

        AccountTestSupport.tapRow(list, first);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat3001", chat.getStringExtra("imGroupName"));
        ChatCourseInfo info = chat.getParcelableExtra("chatCourseInfo");
        assertEquals("2001", info.getCourseid());
        assertEquals("3001", info.getClassid());
    }
}
