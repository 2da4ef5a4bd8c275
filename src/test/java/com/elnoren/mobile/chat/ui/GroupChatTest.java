/*
 * Drives the app through Robolectric as a user would, to check how group chats are made and used
 * and where a member's picture appears. Each test starts from AccountTestSupport.freshApp() and
 * logs in through the support helpers. It then taps views, waits with AccountTestSupport.settle
 * until the screens or the IM SDK catch up, and asserts on the views or on EMGroupManager and
 * EMChatManager. The two picture tests change zhangsan's stored picture through uploadGreenPicture
 * and undo it in a finally block through noPicture. They detect that picture with the green()
 * pixel check, which assertGreen wraps.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.ui.ContactPersonSearchActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.MaxHeightListView;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.widget.NoteBodyView;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The messages tab's "+" 发起群聊 opens the person picker with its rows; 单位通讯录
 * (or 我的好友) picks lisi and wangwu, 确定 makes the group chat with them on the IM server and opens it.
 * In that group, a long press on lisi's picture puts "@李四 " into the input, and the sent text
 * reaches lisi with the mention. The picture zhangsan sets on his profile shows on his row
 * in lisi's 我的好友 and on the head of his group chat in lisi's messages, and on his notes, topics
 * and notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupChatTest {

    /**
     * Runs after each test, whether it passed or failed, so the cleanup in
     * ContactsTestSupport.close() happens even when an assertion threw halfway through.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void peoplePickedInTheAddressBookMakeAGroupChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        // The returned chat is the one opened for the new group, and its chatId is the id the next
        // line looks up on the IM server.
        ChattingActivity chat = ChatTestSupport.makeGroupFrom("单位通讯录", app, main, "李四", "王五");
        // Reads the group from the server, so the check covers what the IM server stored and not
        // only what this device holds.
        EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chat.chatId);
        // 1002 and 1003 are the ids these tests pair with lisi and wangwu, as in the befriend
        // calls below, and the owner 1001 is zhangsan, who made the group.
        assertTrue(group.getMembers().contains("1002") && group.getMembers().contains("1003"));
        assertEquals("1001", group.getOwner());
    }

    /**
     * From Logo, zhangsan's 消息 → + → 发起群聊 → the picker's search → 李: a finger on 李四's row ticks it
     * and 确定(1) counts him; its tap hands him back. 王五, picked the same way, joins him: both show in the
     * picker's chosen list, where 王五's 删除 takes him off, leaving no 正在刷新…. The picker's 发起 opens the
     * chat with 李四, named after him.
     */
    @Test
    public void aPersonTickedInThePickersSearchJoinsTheChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Reset runs before befriend, so the friendships below are set up on a cleared contact
        // store.
        ContactsTestSupport.reset();
        // The two befriend calls make 李四 and 王五 zhangsan's friends, and 1001 is zhangsan's id in
        // both.
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        // The + button sits inside the message list fragment's view, so the tap waits until both
        // the fragment and its view exist; tapping earlier would look up the button on a null
        // view.
        AccountTestSupport.settle(() -> ChatTestSupport.messageList(main) != null
                && ChatTestSupport.messageList(main).getView() != null);
        // A phone used by a finger is in touch mode, where a list's setSelection(0) shows its first header.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ChatTestSupport.tap(ChatTestSupport.messageList(main).getView().findViewById(R.id.btnRight)); // +
        ContactsTestSupport.tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "发起群聊");
        // next() returns the activity most recently started from main, checked to be the person
        // picker.
        SelPersonActivity picker = ChatTestSupport.next(main, SelPersonActivity.class);
        ChatTestSupport.tap(picker.findViewById(R.id.searchBar));
        Activity search = ChatTestSupport.next(picker, ContactPersonSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("李");
        ChatTestSupport.tap(search.findViewById(R.id.vg_search_tip)); // 搜索：李
        // Search results arrive after the tap, so this waits for 李四's row instead of reading the
        // list at once.
        AccountTestSupport.settle(() -> ChatTestSupport.friendRow(search, "李四") != null);
        UserFlow.touch(ChatTestSupport.friendRow(search, "李四")); // a finger in the middle of the row
        // The tick can land a moment after the touch, so this polls the row's checkbox until it is
        // checked.
        AccountTestSupport.settle(() -> ((FriendItemView) ChatTestSupport.friendRow(search, "李四")).cbSelect.isChecked());
        CheckBox tick = ((FriendItemView) ChatTestSupport.friendRow(search, "李四")).cbSelect;
        // isShown() also needs the checkbox to be visible, so a tick that is set but hidden fails
        // here.
        assertTrue(tick.isShown() && tick.isChecked());
        // The count is part of the label, so finding 确定(1) also proves that exactly one person is
        // ticked.
        ContactsTestSupport.tapText(search.getWindow().getDecorView(), "确定(1)");
        ChatTestSupport.back(picker, search);
        ChatTestSupport.tap(picker.findViewById(R.id.searchBar));
        // A new search screen is opened for the second pick, so its 确定(1) below counts only 王五.
        Activity again = ChatTestSupport.next(picker, ContactPersonSearchActivity.class);
        ((EditText) again.findViewById(R.id.et_search_keyword)).setText("王");
        ChatTestSupport.tap(again.findViewById(R.id.vg_search_tip));
        AccountTestSupport.settle(() -> ChatTestSupport.friendRow(again, "王五") != null);
        UserFlow.touch(ChatTestSupport.friendRow(again, "王五"));
        ContactsTestSupport.tapText(again.getWindow().getDecorView(), "确定(1)");
        ChatTestSupport.back(picker, again);
        // Both chosen people show as rows of the picker's chosen list, each with its 删除.
        View chosen = ContactsTestSupport.find(picker.getWindow().getDecorView(), MaxHeightListView.class, v -> true);
        // 王五 was added last, so once his row shows, both rows are in the list.
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(chosen, "王五") != null);
        for (String name : new String[] {"李四", "王五"}) {
            TextView row = ContactsTestSupport.shown(chosen, name);
            // A height above zero means the row was laid out, not just added to the view tree.
            assertTrue(name + " not shown", row != null && row.getHeight() > 0);
        }
        // The name's parent is the row that holds it, so the search for 删除 below stays inside 王五's
        // row and cannot hit 李四's.
        View wangwu = (View) ContactsTestSupport.shown(chosen, "王五").getParent();
        UserFlow.touch(ContactsTestSupport.shown(wangwu, "删除")); // his 删除 takes him off, and only him
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(chosen, "王五") == null);
        assertNull(ContactsTestSupport.shown(chosen, "王五"));
        assertNotNull(ContactsTestSupport.shown(chosen, "李四"));
        assertNull(ContactsTestSupport.shown(picker.getWindow().getDecorView(), "正在刷新…")); // the 删除 ends its redraw
        ContactsTestSupport.tapText(picker.getWindow().getDecorView(), "发起");
        // This takes whatever activity the picker started next, which is the chat.
        View chat = ContactsTestSupport.next(picker).getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(chat, "李四") != null);
        // The title names only 李四, because 王五 was removed from the chosen list before 发起.
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void mentionInTheGroupReachesTheMember() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        // makeGroup without names builds the group whose row title is 李四、王五, as the openRow call
        // below relies on.
        String groupId = ChatTestSupport.makeGroup(app, main).chatId;
        // Switching the IM session to 1002 makes the next message come from lisi.
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.sendText(groupId, "大家好", true);
        // Back as 1001, so zhangsan receives lisi's message and sees it in the chat.
        ChatTestSupport.imLogin("1001");
        ChattingActivity chat = ChatTestSupport.openRow(main, "李四、王五", ChattingActivity.class);
        View decor = chat.getWindow().getDecorView();
        // The message must be both present and visible, because the long press below needs its row
        // on screen.
        AccountTestSupport.settle(() -> ChatTestSupport.withText(decor, "大家好") != null
                && ChatTestSupport.withText(decor, "大家好").isShown());
        ChatRecordItemView row = ContactsTestSupport.find(decor, ChatRecordItemView.class,
                v -> ChatTestSupport.withText(v, "大家好") != null);
        // The head is checked for visibility and a non-zero width, so the long press goes to a
        // view that is really laid out.
        assertTrue(row.iconView.isShown() && row.iconView.getWidth() > 0);
        row.iconView.performLongClick();

        EditText input = (EditText) chat.findViewById(R.id.et_input);
        // The mention ends with a space, so text appended next stays apart from the name.
        assertEquals("@李四 ", input.getText().toString());
        input.append("下午开会");
        ChatTestSupport.tap(chat.findViewById(R.id.btn_send));
        // The last message is taken right after the tap, and its status changes as the send
        // completes, so the next line polls for SUCCESS.
        EMMessage sent = EMChatManager.getInstance().getConversation(chat.chatId).getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);
        ChatTestSupport.imLogin("1002");
        // The group id is the conversation id for every member, so lisi's copy is found under the
        // same chatId.
        EMMessage got = EMChatManager.getInstance().getConversation(chat.chatId).getLastMessage();
        assertEquals("@李四 下午开会", ((TextMessageBody) got.getBody()).getMessage());
        // The empty-string default makes a missing attribute fail contains() instead of throwing,
        // and the JSON must carry lisi's uid 1002.
        assertTrue(got.getStringAttribute("atToInfo", "").contains("\"uid\":\"1002\""));
    }

    /**
     * zhangsan's 笔记 → 小组 → his group 物理兴趣组 → the menu's 一键群聊 makes a chat of the group's members
     * named after it: he writes there from 消息 → 通讯录 → 我加入的群聊, and lisi, a member, finds it under
     * 消息 by that name and reads it.
     */
    @Test
    public void groupsOneTapChatReachesItsMembers() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        // The group is made with member 1002 (lisi) and holds one topic, so its topic list has a
        // row to wait for.
        GroupTestSupport.newTopic(app, GroupTestSupport.newGroup(app, "物理兴趣组", "1002"), "下周做实验");
        // A fresh app, a logout and a contact reset make the login below start from the login
        // screen again.
        AccountTestSupport.freshApp();
        AccountTestSupport.logout();
        ContactsTestSupport.reset();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        Activity topics = GroupTestSupport.topicList(main, "物理兴趣组");
        // The topic showing proves the list has loaded before the menu is used.
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(topics.getWindow().getDecorView(), "下周做实验") != null);
        ContactsTestSupport.tap(topics.findViewById(R.id.btnRight));
        ContactsTestSupport.tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "一键群聊");
        Activity create = ContactsTestSupport.next(topics);
        // The screen started by 一键群聊 finishes itself, so waiting for isFinishing waits for the
        // group chat to be created.
        AccountTestSupport.settle(create::isFinishing);
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        ContactsTestSupport.tapText(main.getWindow().getDecorView(), "通讯录");
        ContactsTestSupport.tapText(main.getWindow().getDecorView(), "我加入的群聊");
        Activity groups = ContactsTestSupport.next(main);
        ContactsTestSupport.tapText(groups.getWindow().getDecorView(), "物理兴趣组");
        ChattingActivity chat = ChatTestSupport.next(groups, ChattingActivity.class);
        // The input exists only once the chat screen has built its views, so the text is set after
        // that.
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        ((EditText) chat.findViewById(R.id.et_input)).setText("明天开会");
        ChatTestSupport.tap(chat.findViewById(R.id.btn_send));
        // As in the mention test, the sent message is polled until the SDK marks it SUCCESS,
        // before switching users.
        EMMessage sent = EMChatManager.getInstance().getConversation(chat.chatId).getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);

        // switchTo logs lisi in on the same app and returns her main screen.
        MainTabActivity lisi = ContactsTestSupport.switchTo(app, "lisi").get();
        ChatTestSupport.tap(lisi.findViewById(R.id.rbTabMessage));
        View read = ChatTestSupport.openRow(lisi, "物理兴趣组", ChattingActivity.class).getWindow().getDecorView();
        // The message is loaded after the chat opens, so this waits for it before asserting.
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(read, "明天开会") != null);
        assertNotNull(ContactsTestSupport.shown(read, "明天开会"));
    }

    /**
     * Native graphics give bitmaps real pixels, which green() reads; without it the pixel check
     * has nothing to match.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberPictureShowsOnHisFriendRowAndTheGroupHead() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity zhangsan = ChatTestSupport.messagesTab(app);
        // The try lets the finally block remove zhangsan's picture even when an assertion fails.
        try {
            PersonProfileActivity profile = uploadGreenPicture(app);
            // A second profile built from the same intent loads its avatar anew, so green here
            // reflects what was stored after the upload.
            ImageView own = Robolectric.buildActivity(PersonProfileActivity.class, profile.getIntent()).setup().get()
                    .findViewById(R.id.ivAvatar);
            AccountTestSupport.settle(() -> green(own));
            assertTrue(green(own));
            // Making a group and sending into it gives lisi's message list a row whose head is
            // built from its members' pictures.
            ChatTestSupport.sendText(ChatTestSupport.makeGroup(app, zhangsan).chatId, "大家好", true);

            // This overload opens the messages tab as lisi, id 1002.
            MainTabActivity main = ChatTestSupport.messagesTab(app, "lisi", "1002");
            View chats = ChatTestSupport.messageList(main).getView();
            // GroupChatTest::green fits the predicate because GroupHead is an ImageView.
            AccountTestSupport.settle(() -> ContactsTestSupport.find(chats, GroupHead.class, GroupChatTest::green) != null);
            assertNotNull(ContactsTestSupport.find(chats, GroupHead.class, GroupChatTest::green));

            ChatTestSupport.tap(main.findViewById(R.id.rbTabContacts));
            ContactsTestSupport.tapText(main.getSupportFragmentManager().findFragmentByTag("tabContacts").getView(), "我的好友");
            View friends = ContactsTestSupport.next(main).getWindow().getDecorView();
            // The row must match both the name 张三 and a green avatar, so another friend's row or a
            // default head does not pass.
            AccountTestSupport.settle(() -> ContactsTestSupport.find(friends, FriendItemView.class,
                    v -> "张三".equals(v.nameView.getText().toString()) && green(v.avatarView)) != null);
            assertNotNull(ContactsTestSupport.find(friends, FriendItemView.class,
                    v -> "张三".equals(v.nameView.getText().toString()) && green(v.avatarView)));
        } finally {
            noPicture();
        }
    }

    /**
     * lisi sees zhangsan's picture where the app draws his head: his note's row in 笔记 → 全部 and its
     * page, his topic's row and page, and the row of the notice he sent; lisi's own note, with no
     * picture, shows the default head on its page, and so does zhaoliu's notice on its row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberPictureShowsOnHisNoteTopicAndNotice() throws Exception {
        // All content below is made before zhangsan's picture exists: a note, a group with lisi
        // (1002) and a topic, and notices to lisi from 1001 and 1004.
        Application app = NoteTestSupport.signedIn();
        NoteTestSupport.shareNote(app, "游记", "西湖");
        GroupTestSupport.newTopic(app, GroupTestSupport.newGroup(app, "看图小组", "1002"), "本周读什么");
        NoticeTestSupport.send("1001", "1002", "看图通知", "周末爬山");
        NoticeTestSupport.send("1004", "1002", "无图通知", "周日下棋");
        AccountTestSupport.freshApp();
        try {
            AccountTestSupport.loginAs(app, "zhangsan", "123456");
            // zhangsan uploads his picture while logged in as himself, after his content was made.
            uploadGreenPicture(app);
            AccountTestSupport.loginAs(app, "lisi", "123456");
            // lisi's note is shared by an account with no picture, so its page must show the
            // default head.
            NoteTestSupport.shareNote(app, "食记", "面条");
            // Logging out first lets startAndLogIn go through the login screen as lisi.
            AccountTestSupport.logout();
            MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "lisi").get();
            ContactsTestSupport.tap(main.findViewById(R.id.rbTabNote)); // 全部
            assertGreen(main.getWindow().getDecorView());
            ContactsTestSupport.tapText(main.getWindow().getDecorView(), "游记");
            assertGreen(ContactsTestSupport.next(main).getWindow().getDecorView());
            ContactsTestSupport.tapText(main.getWindow().getDecorView(), "食记");
            View own = ContactsTestSupport.next(main).getWindow().getDecorView();
            // Her name showing proves the note page has loaded before its head is read.
            AccountTestSupport.settle(() -> ContactsTestSupport.shown(own, "李四") != null);
            // Only the head inside NoteBodyView is checked, so heads elsewhere on the page are not
            // counted.
            Drawable head = ((ImageView) ContactsTestSupport.find(own, NoteBodyView.class, v -> true)
                    .findViewById(R.id.ivAvatar)).getDrawable();
            // getCreatedFromResId() from Robolectric's drawable shadow tells which resource the
            // drawable came from, here the default head.
            assertTrue("no default head", head != null
                    && shadowOf(head).getCreatedFromResId() == R.drawable.icon_user_head_portrait);

            ContactsTestSupport.tap(main.findViewById(R.id.rbtnGroups));
            ContactsTestSupport.tapText(main.getWindow().getDecorView(), "看图小组");
            Activity topics = ContactsTestSupport.next(main);
            assertGreen(topics.getWindow().getDecorView());
            ContactsTestSupport.tapText(topics.getWindow().getDecorView(), "本周读什么");
            assertGreen(ContactsTestSupport.next(topics).getWindow().getDecorView());
            View notices = NoticeTestSupport.openNotices(app, "看图通知").getView();
            assertGreen(notices);
            // Notice heads are GroupHead views, and a visible one built from the default resource
            // is the notice from 1004, who has no picture.
            assertNotNull("no default head", ContactsTestSupport.find(notices, GroupHead.class, v -> v.isShown()
                    && shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.icon_user_head_portrait));
        } finally {
            noPicture();
        }
    }

    /** On his profile, zhangsan picks a green picture (从相册选择); the profile once it is uploaded. */
    private static PersonProfileActivity uploadGreenPicture(Application app) throws Exception {
        // uid 1001 with canEdit true opens zhangsan's own editable profile, where a tap on the
        // head offers picture choices.
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class, new Intent(app,
                PersonProfileActivity.class).putExtra("uid", "1001").putExtra("canEdit", true)).setup().get();
        View avatar = profile.findViewById(R.id.ivAvatar);
        ChatTestSupport.tap(avatar);
        // The choices appear in the newest alert dialog's list.
        ContactsTestSupport.tapText(ShadowAlertDialog.getLatestAlertDialog().getListView(), "从相册选择");
        File picture = new File(app.getCacheDir(), "face.png");
        // The bitmap is 40 by 40 and a single colour, so any pixel green() samples, the centre
        // included, is Color.GREEN.
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless and ignores the quality value of 100, so the file keeps the exact
            // green.
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This answers the gallery request the profile started with RESULT_OK and the file's URI,
        // as a picker would.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AccountTestSupport.settle(avatar::isClickable); // uploaded
        return profile;
    }

    /** zhangsan without a picture again, for the other tests. */
    private static void noPicture() throws ReflectiveOperationException {
        // Screens are closed before the avatar map is changed.
        ContactsTestSupport.close();
        // The class is loaded through the system class loader and not the test's own, so the
        // static map reached is the one that loader holds.
        java.lang.reflect.Field avatars = Class.forName("backend.StartHandler", true,
                ClassLoader.getSystemClassLoader()).getDeclaredField("AVATARS");
        // setAccessible lets the reflective read past Java access checks, whatever modifier the
        // field has.
        avatars.setAccessible(true);
        ((Map<?, ?>) avatars.get(null)).remove(1001);
    }

    /** Once loaded, an image under root shows zhangsan's green picture. */
    private static void assertGreen(View root) throws InterruptedException {
        // The image loads after the screen opens, so this polls until one green ImageView is found
        // anywhere under root.
        AccountTestSupport.settle(() -> ContactsTestSupport.find(root, ImageView.class, GroupChatTest::green) != null);
        assertNotNull(ContactsTestSupport.find(root, ImageView.class, GroupChatTest::green));
    }

    /** The view is shown with the green picture that zhangsan uploaded. */
    private static boolean green(ImageView view) {
        // A hidden view or one without a bitmap drawable, such as a colour or vector placeholder,
        // counts as not green.
        if (!view.isShown() || !(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is read. For a 40 by 40 bitmap that is (20, 20), so scaling, or
        // cropping and rounding at the edges, does not change the result.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.GREEN;
    }
}
