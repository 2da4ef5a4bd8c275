/*
 * Opens the group supermarket with WebViewerParams for signed-in user 1002. It checks that the two
 * radio buttons move the view pager between pages 0 and 1, and that the right button's popup entry
 * 创建小组 starts CreateNewGroupActivity.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group supermarket, opened with the web page's parameters: my groups on the first tab,
 * the supermarket page on the second; its menu creates a group in the folder shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupInSupermaketActivityTest {

    @Test
    public void tabsAndMenu() throws Exception {
        Application app = GroupTestSupport.signIn("1002", "李四");
        WebViewerParams params = new WebViewerParams();
        params.setUrl("http://circle.example/supermarket");
        params.setTitle("小组超市");
        Intent intent = new Intent(app, GroupInSupermaketActivity.class);
        intent.putExtra("webViewerParams", params);
        GroupInSupermaketActivity activity = Robolectric.buildActivity(GroupInSupermaketActivity.class, intent).setup().get();
        // The pager starts on page 0 before any radio button is touched.
        assertEquals(0, activity.viewPager.getCurrentItem());

        ((RadioButton) activity.findViewById(R.id.rbtnRight)).setChecked(true);
        assertEquals(1, activity.viewPager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.rbtnLeft)).setChecked(true);
        assertEquals(0, activity.viewPager.getCurrentItem());

        // The right button opens a popup, and the entry that reads 创建小组 is clicked inside it.
        GroupTestSupport.tap(activity.rightButton);
        GroupTestSupport.clickInPopup("创建小组");
        // getNextStartedActivity consumes the intent that the popup entry started, and the check
        // looks only at its target class.
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNewGroupActivity.class.getName(), create.getComponent().getClassName());
    }
}
