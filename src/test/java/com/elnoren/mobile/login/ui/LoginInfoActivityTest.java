/*
 * Drives LoginInfoActivity through Robolectric as one logged-in user viewing another user's
 * profile, and checks the intents, toasts and dialogs that its controls produce. openLisi logs in,
 * opens the activity with a uid extra and waits through AccountTestSupport.settle until the
 * server's name for that user is shown, so each test starts from a loaded profile. click taps a
 * view and returns the next started intent. The tests share server state, so the friend and shield
 * checks read the current value first and assert the opposite after the round trip, rather than a
 * fixed value.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Another user's profile, opened by uid as the contact rows open it: the profile from the
 * server, chat, call, avatar, the friend button and the switch that shields his notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LoginInfoActivityTest {

    /**
     * The entry that USERS.get returns for 1002, the same uid passed as the string extra "1002";
     * its name and phone are the expected values, so the assertions follow the seed instead of
     * repeating literals.
     */
    static final backend.Store.User LISI = backend.Store.USERS.get(1002);

    /** zhangsan opens lisi's profile (uid 1002) and waits for it. */
    static LoginInfoActivity openLisi() throws Exception {
        // The overload for tests with no setup of their own; friendButtonFollowsTheFriendScreen
        // passes its own app instead, because it must act as lisi first.
        Application app = AccountTestSupport.freshApp();
        return openLisi(app);
    }

    static LoginInfoActivity openLisi(Application app) throws Exception {
        // Logs in as zhangsan before the activity is built, so the profile for 1002 is seen by
        // another user.
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // the contacts stand-in learns who asks from a call naming the user (the contacts tab's counts)
        com.fanzhou.util.HttpUtils.get(com.elnoren.mobile.ApiUrls.getFriendsOpenedNoteCount(app));
        // setup() runs the lifecycle through resume, which starts the profile load; the data
        // arrives later, hence the wait below.
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent(app, LoginInfoActivity.class).putExtra("uid", "1002")).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tvRealName);
        // The name matching LISI.name is the sign that the server response has been applied, and
        // the later button checks rely on that.
        AccountTestSupport.settle(() -> LISI.name.equals(name.getText().toString()));
        return activity;
    }

    /**
     * Returns the next intent the activity's shadow recorded, or null if the tap started nothing;
     * callers use the result directly.
     */
    static Intent click(Activity activity, int id) {
        AccountTestSupport.tap(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void actionsOnAnotherUser() throws Exception {
        LoginInfoActivity activity = openLisi();
        assertEquals(LISI.name, ((TextView) activity.findViewById(R.id.tvRealName)).getText().toString());
        // the 姓名 row shows only for a profile without a name
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.infoRealName).getVisibility());

        // The chat intent carries the profile's uid as imUsername, not the user's display name.
        Intent chat = click(activity, R.id.btnStartIM);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("imUsername"));

        Intent call = click(activity, R.id.btnPhoneCall);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string is "tel:" followed by LISI.phone exactly, with nothing added or
        // reformatted.
        assertEquals("tel:" + LISI.phone, call.getDataString());

        // Clears earlier toasts so that getTextOfLatestToast reads only the one the avatar tap
        // raises.
        ShadowToast.reset();
        AccountTestSupport.tap(activity.findViewById(R.id.ivAvatar));
        assertEquals("用户还没有上传头像", ShadowToast.getTextOfLatestToast());

        Button friend = (Button) activity.findViewById(R.id.btnAddFriend);
        // The friend button's visibility is awaited on its own, because it can still be hidden
        // when the name is already shown.
        AccountTestSupport.settle(() -> friend.getVisibility() == android.view.View.VISIBLE);
        Intent validate = click(activity, R.id.btnAddFriend);
        assertEquals(ValidateFriendActivity.class.getName(), validate.getComponent().getClassName());
        assertEquals("1002", validate.getStringExtra("friendid"));
        // removeFriend must mirror the label: true when the button reads "已是好友", false otherwise,
        // whichever friend state earlier tests left behind.
        assertEquals("已是好友".equals(friend.getText().toString()), validate.getBooleanExtra("removeFriend", false));

        AccountTestSupport.tap(activity.findViewById(R.id.btnSpecialFocus));
        // getLatestDialog returns the last dialog shown, here the one that the btnSpecialFocus tap
        // opens.
        assertEquals(QrCodeDialog.class, org.robolectric.shadows.ShadowDialog.getLatestDialog().getClass());
    }

    /** A friend screen left with RESULT_OK has the profile ask the friend status again. */
    @Test
    public void friendButtonFollowsTheFriendScreen() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // lisi asks zhangsan to be friends (unless they are), so that zhangsan's add is accepted
        AccountTestSupport.loginAs(app, "lisi", "123456");
        Asked asked = new Asked();
        FriendListManager manager = new FriendListManager(app);
        manager.checkFriend("1001", "zhangsan", "张三", asked);
        // Either flag ends the wait: needed comes only from onAlreadyFriend, and each other
        // callback sets done.
        AccountTestSupport.settle(() -> asked.needed || asked.done);
        if (asked.needed) {
            manager.sendFriendRequest("1001", "张三", "你好", asked);
            AccountTestSupport.settle(() -> asked.done);
        }
        // The same app is reused, so openLisi switches the login from lisi to zhangsan before
        // opening the profile.
        LoginInfoActivity activity = openLisi(app);
        Button friend = (Button) activity.findViewById(R.id.btnAddFriend);
        AccountTestSupport.settle(() -> friend.getVisibility() == android.view.View.VISIBLE);
        String before = friend.getText().toString();

        Intent validate = click(activity, R.id.btnAddFriend);
        // Builds the friend screen from the exact intent that the profile started, so its extras
        // are the ones the profile sent.
        ValidateFriendActivity screen = Robolectric.buildActivity(ValidateFriendActivity.class, validate).setup().get();
        AccountTestSupport.settle(screen::isFinishing);
        // Hands the screen's result code to the profile with no data intent, as Android would on
        // return; the request intent is the one that started the screen.
        shadowOf(activity).receiveResult(validate, shadowOf(screen).getResultCode(), null);
        AccountTestSupport.settle(() -> !before.equals(friend.getText().toString()));
        // The label must flip between the two states: "已是好友" becomes "+好友", and any other starting
        // label must become "已是好友".
        assertEquals("已是好友".equals(before) ? "+好友" : "已是好友", friend.getText().toString());
    }

    /**
     * One instance serves both the check and the request, and its flags are never reset, so settle
     * on done after a needed request waits for that request's callback.
     */
    static final class Asked implements FriendListManager.FriendOpListener {
        boolean needed;
        boolean done;

        public void onSuccess() {
            done = true;
        }

        public void onAlreadyFriend(String uid) {
            needed = true;
        }

        public void onAccepted() {
            done = true;
        }

        public void onFailed() {
            done = true;
        }

        public void onRejected() {
            done = true;
        }
    }

    @Test
    public void shieldSwitchIsKeptByTheServer() throws Exception {
        LoginInfoActivity activity = openLisi();
        CompoundButton shield = (CompoundButton) activity.findViewById(R.id.cbShieldHisNote);
        // The switch starts from whatever earlier runs stored on the server, so the toggle is
        // relative to it.
        boolean before = shield.isChecked();
        shield.setChecked(!before);
        // pbWait no longer visible marks the end of the save; reopening earlier could read the old
        // value.
        AccountTestSupport.settle(() -> activity.findViewById(R.id.pbWait).getVisibility() != android.view.View.VISIBLE);

        // A second activity for the same uid loads the profile afresh, so its switch shows the
        // value that the server kept.
        LoginInfoActivity again = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent(activity, LoginInfoActivity.class).putExtra("uid", "1002")).setup().get();
        TextView name = (TextView) again.findViewById(R.id.tvRealName);
        AccountTestSupport.settle(() -> LISI.name.equals(name.getText().toString()));
        assertNotEquals(before, ((CompoundButton) again.findViewById(R.id.cbShieldHisNote)).isChecked());
    }
}
