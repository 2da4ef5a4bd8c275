package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "我的课程" lists the courses of the library; its menu's "排序" opens the editor, whose order
 * is kept for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResCourseActivityTest {

    static String keys(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            out.append(((Resource) list.getItemAtPosition(i)).getKey()).append(' ');
        }
        return out.toString().trim();
    }

    static ListView courses(Application app) throws Exception {
        // the personal tab's "我的课程" row
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        AccountTestSupport.tap(AccountTestSupport.row(library, 3));
        ResCourseActivity activity = Robolectric.buildActivity(ResCourseActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_course);
        // listed from the store, then refreshed from the server (loader 4098), which a user waits out
        AccountTestSupport.settle(() -> list.getCount() == 2
                && activity.getSupportLoaderManager().getLoader(4098) == null);
        return list;
    }

    @Test
    public void coursesAreListedAndSorted() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.addToLibrary("", "100000002", "3001", "{\"id\":\"3001\",\"name\":\"物理1班\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        ResourceTestSupport.addToLibrary("", "100000002", "3002", "{\"id\":\"3002\",\"name\":\"物理2班\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        ListView list = courses(app);
        assertEquals("3001 3002", keys(list));

        ResCourseActivity activity = (ResCourseActivity) list.getContext();
        // no 暂无课程 over the listed courses, and "+" lies wholly in the title bar
        assertEquals(View.GONE, activity.findViewById(R.id.tvTip).getVisibility());
        View add = activity.findViewById(R.id.btnRight);
        assertTrue(add.getTop() >= 0 && add.getBottom() <= ((View) add.getParent()).getHeight());
        AccountTestSupport.tap(add);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        AccountTestSupport.tapRow((ListView) menu.getContentView(), 1);
        Intent editorIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseListEditorActivity.class.getName(), editorIntent.getComponent().getClassName());

        CourseListEditorActivity editor = Robolectric.buildActivity(CourseListEditorActivity.class, editorIntent).setup().get();
        AccountTestSupport.settle(() -> editor.resources.size() == 2);
        // the editor's load also has the list behind it refreshed from the server, which would
        // store the order it read before the save; the user drags once that is done
        AccountTestSupport.settle(() -> activity.getSupportLoaderManager().getLoader(4098) == null);
        editor.drop(1, 0);
        AccountTestSupport.tap(editor.findViewById(R.id.btnRight));
        AccountTestSupport.settle(() -> editor.orderChanged);
        assertEquals("3002 3001", keys(courses(app)));
    }
}
