/*
 * Logs a user in through the launcher to the main tabs, selects the personal tab and opens the
 * menu fragment from the intent that tab records. Every screen is started by the test from the
 * intent its predecessor recorded, since Robolectric only records starts. Server-side effects are
 * confirmed by fetching the profile or topic list over HTTP, not by reading views. The helper
 * switchOf finds the toggle inside a settings row, whose id names the row container rather than
 * the switch.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start, the menu button of the "我的" tab opens the personal-centre menu; its header
 * opens the profile, its invitation-code switch turns the QR code on at the server and shows it, and
 * 意见反馈 opens the feedback group, where the user reads and posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonalCenterFragmentTest {

    @Test
    public void menuFromThePersonalTab() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // The service is bound before the main tabs are built, in both tests, so it is already
        // bound when the tabs and menu are created.
        AccountTestSupport.bindService(app, com.elnoren.mobile.resource.ResourceCloudService.class);
        MainTabActivity main = PersonCenterFragmentTest.mainTabs(app, "lisi");
        // The personal tab is selected first so that its menu button rlLeft is part of the layout
        // being tapped.
        AccountTestSupport.tap(main.findViewById(R.id.rbTabPersonal));
        AccountTestSupport.tap(main.findViewById(R.id.rlLeft));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterFragment.class.getName(), page.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
        PersonalCenterFragment menu = (PersonalCenterFragment) screen.getFragment();
        // The header, switch and rows below act on data from the profile, so the test waits until
        // userProfile is set before tapping anything.
        AccountTestSupport.settle(() -> menu.userProfile != null);

        AccountTestSupport.tap(screen.findViewById(R.id.userHeaderView));
        assertEquals(PersonProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View qrCode = screen.findViewById(R.id.qrCodeView);
        // The row id names a container; switchOf digs out the CompoundButton inside it, which is
        // what actually receives the tap.
        AccountTestSupport.tap(switchOf((ViewGroup) screen.findViewById(R.id.siInvistCode)));
        AccountTestSupport.settle(() -> qrCode.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        // The profile is fetched from the server for this user, so the check proves the switch
        // reached the backend and not just the view.
        assertTrue(HttpUtils.get(ApiUrls.getUserProfileUrl(uid, uid)).contains("\"showQrcode\":1"));

        // 意见反馈: the feedback group's topics show; the user joins and posts there
        AccountTestSupport.tap(screen.findViewById(R.id.sivFeedback));
        TopicListActivity feedback = Robolectric.buildActivity(TopicListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View topics = feedback.getWindow().getDecorView();
        AccountTestSupport.settle(() -> GroupTestSupport.findText(topics, "欢迎提出意见和建议") != null);
        // The user joins the group before writing; the write button is tapped only after the join.
        AccountTestSupport.tapText(topics, "加入");
        Button write = (Button) feedback.findViewById(R.id.btnRight2);
        // The test treats an emptied label on the write button as the sign that the join took
        // effect, and taps only then.
        AccountTestSupport.settle(() -> write.getText().length() == 0);
        AccountTestSupport.tap(write);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        // Robolectric's getCurrentFocus() is handed the view that the window holds focused, as on a device
        shadowOf(editor).setCurrentFocus(editor.getWindow().getDecorView().findFocus());
        ((EditText) editor.findViewById(R.id.etTitle)).setText("希望支持夜间模式");
        AccountTestSupport.tap(editor.findViewById(R.id.tvSend));
        // Waiting for the editor to finish ensures the send round trip is over before the server's
        // topic list is read.
        AccountTestSupport.settle(editor::isFinishing);
        // The arguments to getTopicList are passed as they stand; the check only needs the posted
        // title somewhere in the returned text.
        assertTrue(HttpUtils.get(ApiUrls.getTopicList(107073, uid, "", 600, 0, 1, 50, "")).contains("希望支持夜间模式"));
    }

    /** Turning the invitation switch off asks first; 取消 leaves the code on, and the switch shows it on. */
    @Test
    public void cancelledCloseKeepsTheSwitchOn() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.bindService(app, com.elnoren.mobile.resource.ResourceCloudService.class);
        MainTabActivity main = PersonCenterFragmentTest.mainTabs(app, "zhaoliu");
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        // The code is switched on at the server before the menu opens, so the menu starts from a
        // checked switch it loaded itself.
        HttpUtils.get(ApiUrls.updateAuthUserShowQrcode(uid, 1));
        AccountTestSupport.tap(main.findViewById(R.id.rbTabPersonal));
        AccountTestSupport.tap(main.findViewById(R.id.rlLeft));
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PersonalCenterFragment menu = (PersonalCenterFragment) screen.getFragment();
        AccountTestSupport.settle(() -> menu.userProfile != null);
        CompoundButton invite = (CompoundButton) switchOf((ViewGroup) screen.findViewById(R.id.siInvistCode));
        // A checked switch here shows the menu reflected the server state set above.
        assertTrue(invite.isChecked());

        // Tapping a checked switch brings up a confirmation dialog; 取消 is pressed on the latest
        // dialog shown.
        AccountTestSupport.tap(invite);
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(invite.isChecked());
        // Cancelling must leave the server value untouched as well as the switch.
        assertTrue(HttpUtils.get(ApiUrls.getUserProfileUrl(uid, uid)).contains("\"showQrcode\":1"));
    }

    /**
     * Depth-first search in child order, returning the first CompoundButton found, or null. For a
     * row of [TextView, LinearLayout[Switch]], the TextView is skipped and the search recurses
     * into the LinearLayout, returning the Switch. A button nested under an earlier child wins
     * over a later direct child.
     */
    private static View switchOf(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            View found = child instanceof CompoundButton ? child
                    : child instanceof ViewGroup ? switchOf((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
