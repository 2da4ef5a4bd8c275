/*
 * Runs a student's first study against the test server set up by CoursesTestSupport. Opening the
 * course's chapter page for a class built in the test starts VerifyCodeActivity; the test launches
 * that screen from the recorded intent, enters a wrong code and then the right one, and feeds the
 * check's result back to the course page. Each CoursesTestSupport.settle call is handed a
 * condition, and the test continues once it holds.
 */
package com.elnoren.fanya.aphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.http.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    /**
     * Refuses to click a view that is hidden or laid out with zero size, so the test cannot press
     * something the user could not reach.
     */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * A class that asks for a captcha asks on the student's first study; a wrong code is
     * refused, the right one opens the course's chapters.
     */
    @Test
    public void captchaAskedOnTheFirstStudyIsChecked() throws Exception {
        Application app = CoursesTestSupport.signedIn("1003", "wangwu");
        Clazz clazz = new Clazz();
        clazz.id = "3002";
        clazz.chatid = "chat3002";
        clazz.course = new Course();
        clazz.course.id = "2001";
        StudentCourseKnowledgeActivity course = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class,
                new Intent(app, StudentCourseKnowledgeActivity.class).putExtra("clazz", (Parcelable) clazz)).setup().get();
        // A one-element array lets the lambda store the started intent, because lambdas can only
        // capture effectively final locals.
        Intent[] asked = new Intent[1];
        CoursesTestSupport.settle(() -> (asked[0] = shadowOf(course).getNextStartedActivity()) != null);
        assertEquals(VerifyCodeActivity.class.getName(), asked[0].getComponent().getClassName());

        VerifyCodeActivity check = Robolectric.buildActivity(VerifyCodeActivity.class, asked[0]).setup().get();
        // This condition turns true only on its eleventh evaluation, so the wait ends after a
        // fixed number of rounds rather than on a screen state, giving the check screen time to
        // load.
        int[] ticks = {0};
        CoursesTestSupport.settle(() -> ++ticks[0] > 10);
        EditText input = (EditText) check.findViewById(R.id.verify_code);
        // "0" is used as a wrong code: the tip must show and the screen must stay open.
        input.setText("0");
        tap(check.findViewById(R.id.check));
        View tip = check.findViewById(R.id.verify_tip);
        CoursesTestSupport.settle(() -> tip.getVisibility() == View.VISIBLE);
        assertFalse(check.isFinishing());

        // the image the server sends is its code
        ticks[0] = 0;
        CoursesTestSupport.settle(() -> ++ticks[0] > 10);
        // The right code is fetched from the URL in the "imgUrl" extra of the intent that started
        // the check.
        input.setText(HttpUtil.get(asked[0].getStringExtra("imgUrl")));
        tap(check.findViewById(R.id.check));
        CoursesTestSupport.settle(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Returning RESULT_OK to the course page with the same intent must make it load the
        // chapters: 8 rows, the same count the student course home shows in
        // CourseDetailFragmentTest.
        shadowOf(course).receiveResult(asked[0], Activity.RESULT_OK, null);
        ListView chapters = (ListView) course.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 2);
        assertEquals(8, chapters.getAdapter().getCount());
    }
}
