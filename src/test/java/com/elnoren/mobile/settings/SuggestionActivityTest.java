/*
 * Covers the feedback screen, first with nothing typed and then with text, after logging in on a
 * fresh app. The second tap sends the feedback asynchronously, so the test waits until the
 * activity finishes.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback screen: empty feedback is refused on the spot; written feedback is sent to the
 * server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SuggestionActivityTest {

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        AccountTestSupport.loginAs(AccountTestSupport.freshApp(), "zhangsan", "123456");
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The submit button is taken as the second child of the input's parent.
        View submit = ((ViewGroup) activity.contentInput.getParent()).getChildAt(1);

        // An empty tap shows a toast and leaves the screen open.
        AccountTestSupport.tap(submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.contentInput.setText("希望增加夜间模式");
        AccountTestSupport.tap(submit);
        // Sending completes asynchronously, so this waits until the activity finishes.
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("提交成功，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }
}
