package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.LiveStatusManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.ConversationHostFragment;
import com.elnoren.mobile.chat.ui.ConversationListFragment;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Test helper for the chat part: signs a user (uid, password 123456) in to the IM stand-in and
 * sends text as that user; finds the messages tab's list; forwards a card from a chat; walks the
 * screens as a user does (the messages tab after login, taps on shown views, the next screen).
 */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    public static void imLogin(String uid) throws InterruptedException {
        EMChatManager.getInstance().logout(true);
        final CountDownLatch done = new CountDownLatch(1);
        EMChatManager.getInstance().login(uid, "123456", new Latch(done));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void sendText(String to, String text, boolean group) throws Exception {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessage(message);
    }

    /** The conversation list the messages tab shows, or null while the tab is not up. */
    public static ConversationListFragment messageList(MainTabActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConversationHostFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof ConversationListFragment) {
                        return (ConversationListFragment) child;
                    }
                }
            }
        }
        return null;
    }

    /** zhangsan (1001), friend of lisi (1002) and wangwu (1003), logged in, on the 消息 tab. */
    public static MainTabActivity messagesTab(Application app) throws Exception {
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        return messagesTab(app, "zhangsan", "1001");
    }

    /** The account (IM user uid) logged in, on the 消息 tab. */
    public static MainTabActivity messagesTab(Application app, String account, String uid) throws Exception {
        AccountTestSupport.loginAs(app, account, "123456");
        imLogin(uid);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        tap(main.findViewById(R.id.rbTabMessage));
        AccountTestSupport.settle(() -> messageList(main) != null && messageList(main).getView() != null);
        return main;
    }

    /**
     * From the messages tab: "+", 发起群聊, 我的好友, lisi and wangwu ticked, 完成; the group chat
     * that opens.
     */
    public static ChattingActivity makeGroup(Application app, MainTabActivity main, String... names) throws Exception {
        return makeGroupFrom("我的好友", app, main, names.length == 0 ? new String[]{"李四", "王五"} : names);
    }

    /** As makeGroup, with the people picked from the picker's entry (我的好友 or 单位通讯录). */
    public static ChattingActivity makeGroupFrom(String entry, Application app, MainTabActivity main, String... names)
            throws Exception {
        tap(messageList(main).getView().findViewById(R.id.btnRight));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_group_chat));
        return groupFromPicker(next(main, SelPersonActivity.class), entry, names);
    }

    /** In the person picker: the entry, the people named ticked, 完成; the group chat that opens. */
    public static ChattingActivity groupFromPicker(SelPersonActivity picker, String entry, String... names) throws Exception {
        ChattingActivity chat = next(pick(picker, entry, names), ChattingActivity.class);
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        return chat;
    }

    /**
     * In the person picker: the entry (我的好友: MyFriendsActivity; 单位通讯录: AddGroupMemberActivity),
     * the people named ticked, 完成; the screen that made the group.
     */
    public static CreateChatOrAddMemberActivity pick(SelPersonActivity picker, String entry, String... names) throws Exception {
        tapText(picker.getWindow().getDecorView(), entry);
        Class<? extends Activity> type = "我的好友".equals(entry) ? MyFriendsActivity.class : AddGroupMemberActivity.class;
        Activity people = next(picker, type);
        for (String name : names) {
            tapItem(() -> friendRow(people, name));
        }
        tap(people.findViewById(R.id.btnRight));
        CreateChatOrAddMemberActivity create = next(people, CreateChatOrAddMemberActivity.class);
        AccountTestSupport.settle(create::isFinishing);
        back(people, create);
        back(picker, people);
        assertTrue(picker.isFinishing());
        return create;
    }

    /** From the messages tab: "+", 发消息, 我的好友, a tap on the friend; the chat that opens. */
    public static ChattingActivity messageTo(Application app, MainTabActivity main, String friend) throws Exception {
        tap(messageList(main).getView().findViewById(R.id.btnRight));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_message));
        SelPersonActivity picker = next(main, SelPersonActivity.class);
        tapText(picker.getWindow().getDecorView(), "我的好友");
        MyFriendsActivity friends = next(picker, MyFriendsActivity.class);
        tapItem(() -> friendRow(friends, friend));
        back(picker, friends);
        assertTrue(picker.isFinishing());
        ChattingActivity chat = next(friends, ChattingActivity.class);
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        return chat;
    }

    /** Back on the messages tab (which reloads when it shows again): a tap on the row titled title; the chat. */
    public static <T extends ChattingActivity> T openRow(MainTabActivity main, String title, Class<T> type)
            throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View list = messageList(main).getView();
        tapItem(() -> withText(list, title));
        T chat = next(main, type);
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        return chat;
    }

    /** The row of the person named in a friend list or an address book. */
    public static View friendRow(Activity activity, String name) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(), View.class,
                v -> (v instanceof FriendItemView || v instanceof PersonItemView) && withText(v, name) != null);
    }

    /** Taps the view as a user can: only a view that is shown and has a size. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown: " + view, view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * Taps what find finds (the view, its clickable parent or the list row holding it) as a user does, once the
     * screen has settled: after what is due has run, shown with a size in lists that have laid out, and tapped
     * as found at that look (each look finds it again, as a later load of a list binds its row views to other rows).
     */
    public static void tapItem(Supplier<View> find) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View[] view = new View[1];
        AccountTestSupport.settle(() -> laidOut(view[0] = tapped(find.get())));
        assertTrue("not shown: " + view[0], laidOut(view[0]));
        if (view[0].getParent() instanceof AdapterView && !view[0].isClickable()) {
            AdapterView<?> list = (AdapterView<?>) view[0].getParent();
            int position = list.getPositionForView(view[0]);
            list.performItemClick(view[0], position, list.getItemIdAtPosition(position));
        } else {
            view[0].performClick();
        }
    }

    /** The view that a finger on view taps: the view, its clickable parent or the list row holding it. */
    private static View tapped(View view) {
        while (view != null && !view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether the view is shown with a size, in lists that have laid out. */
    private static boolean laidOut(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof AdapterView && parent.isLayoutRequested()) {
                return false;
            }
        }
        return true;
    }

    /** Taps the shown view under root whose text is exactly text, or its clickable parent, or its list row. */
    public static void tapText(View root, String text) throws InterruptedException {
        tapItem(() -> withText(root, text));
    }

    /**
     * Opens the screen that from started last, as Android does, laid out and shown; as on a device,
     * the screen's current focus is its window's (Robolectric's activity keeps none of its own).
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        return activity;
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    public static void back(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * The signed-in IM user (the teacher) starts a live lesson in the group chat: its card, naming
     * the teacher as its host, goes to the chat and the stream is living on the live server.
     */
    public static void startLesson(Application app, String chatId, String title, String stream) throws Exception {
        AttChatCourse live = new AttChatCourse();
        live.setType(4);
        live.setTitle(title);
        HashMap<String, Object> params = new HashMap<>();
        params.put("streamName", stream);
        params.put("puid", EMChatManager.getInstance().getCurrentUser());
        params.put("userName", backend.Store.USERS.get(Integer.valueOf(EMChatManager.getInstance().getCurrentUser())).name);
        live.setDescription(params);
        sendCourseCard(chatId, live, "[直播]");
        LiveStatusManager.getInstance(app).updateStreamStatus(stream, 1);
        AccountTestSupport.settle(() -> String.valueOf(HttpUtils.getString(ApiUrls.getLiveStatusUrl(stream))).contains("\"1\""));
    }

    /** The signed-in IM user sends the course card (type 15) into the group chat. */
    public static void sendCourseCard(String chatId, AttChatCourse course, String text) throws Exception {
        Attachment card = new Attachment();
        card.setAttachmentType(15);
        card.setAtt_chat_course(course);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(chatId);
        message.setAttribute("attachment", new Gson().toJson(card));
        EMChatManager.getInstance().sendMessage(message);
    }

    /** The card of the seeded group 示例小组 (id 1), as the chat's "+" panel sends it. */
    public static Attachment groupCard() {
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        group.setPhotoList(new ArrayList<String>());
        return AttachmentFactory.createGroupAttachment(group);
    }

    /**
     * The signed-in user (1001) sends the card to wangwu (1003), then picks "转发" from the card's
     * menu in the chat; returns the intent the chat started.
     */
    public static Intent forwardFromChat(Application app, Attachment card) throws Exception {
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imUsername", "1003")).setup().get();
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("[小组]"));
        message.setReceipt("1003");
        message.setAttribute("attachment", new Gson().toJson(card));
        EMChatManager.getInstance().sendMessage(message);
        chat.showMessageMenu(chat.findViewById(R.id.et_input), message, card);
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "转发").performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    /** freshApp answers every bind with the account service; the forward screen binds the library's. */
    public static void bindLibrary(Application app) {
        Intent cloud = new Intent(app, ResourceCloudService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloud,
                new ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(cloud));
    }

    /** The view under root that shows exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static final class Latch implements EMCallBack {
        final CountDownLatch done;

        Latch(CountDownLatch done) {
            this.done = done;
        }

        @Override
        public void onSuccess() {
            done.countDown();
        }

        @Override
        public void onError(int code, String message) {
            done.countDown();
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
