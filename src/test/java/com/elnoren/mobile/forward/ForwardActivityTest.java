/*
 * Drives every forward flow end to end under Robolectric with MobileApplication, building each
 * screen from the intent the previous one started rather than launching it. The setup helpers sign
 * a user in on the app side, befriend lisi (1002) and log the IM client in. The result is checked
 * on the receiver's side by logging the IM client in as that user and reading the last message of
 * a conversation. The IM login is shared global state that imLogin switches, so each conversation
 * read depends on which user was logged in last.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.chat.ui.SelectChatSearchActivity;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.widget.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A card forwarded from the chat opens the forward screen; its "消息" option opens the chat
 * picker with the card, and a recent chat of the forward history gets the card once confirmed. The
 * study room forwarded from 我的's "+" menu to a friend (好友, 李四, 确定) reaches him in his chat
 * with the sender, whether 好友 is tapped in the grid or under 更多; to a class (课程, 物理1班 ticked,
 * 确定) it reaches the class's chat group. A user with no chats (zhaoliu) forwards it through 消息's
 * 创建新聊天 to a friend picked in the person picker (我的好友, 李四): the chat with him opens and
 * sends it, and the pickers and the forward screen close; the chat picker, rebuilt while that
 * person picker is open, is still the forward picker. Through 通讯录, 示例大学, 李四 and 确定 it
 * reaches the chat with him that opens (取消 sends nothing), and the screens close. 消息's search bar,
 * shown above 创建新聊天, opens the search, where 李四 found and confirmed gets it. A chat message
 * forwarded (long press, 转发) through 创建新聊天 to 王五 shows in the chat with him that opens and
 * reaches him once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ForwardActivityTest {

    @Test
    public void chatCardGoesToTheMessagePickerOrARecentChat() throws Exception {
        // A fresh app, the chat library bound, zhangsan signed in and IM user 1001 logged in; the
        // forward intent is built only after these steps.
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.bindLibrary(app);
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        Intent forward = ChatTestSupport.forwardFromChat(app, ChatTestSupport.groupCard());
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        ConversationInfo lisi = new ConversationInfo();
        lisi.setId("1002");
        lisi.setType(ConversationInfo.TYPE_CHAT_SINGLE);
        lisi.setTitle("李四");
        // Seeds the forward history with a single chat to 1002 so that lvHistory has a row to tap
        // further down.
        new ForwardHistoryHelper().forwardConversation(app, lisi);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();

        ((View) ChatTestSupport.withText(activity.getWindow().getDecorView(), "消息").getParent()).performClick();
        // getNextStartedActivity consumes the started intent; the picker is only inspected here,
        // never built.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(SelectChatFragment.class.getName(), picker.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        // The card travels to the picker in the attachmentList extra, so the picker gets the same
        // group card that was forwarded.
        ArrayList<Attachment> cards = picker.getParcelableArrayListExtra("attachmentList");
        assertEquals("示例小组", cards.get(0).getAtt_group().getGroupName());

        SwipeListView history = (SwipeListView) activity.findViewById(R.id.lvHistory);
        // The history row comes after the list's header views, so its position equals the header
        // count; with one header, it is position 1.
        int row = history.getHeaderViewsCount();
        history.performItemClick(null, row, row);
        ChatTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Sending is asynchronous, so the test polls until the forward screen finishes.
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // Switches the IM client to lisi; on his side the conversation is keyed by the sender's
        // id, 1001.
        ChatTestSupport.imLogin("1002");
        String sent = EMChatManager.getInstance().getConversation("1001").getLastMessage().getStringAttribute("attachment", "");
        // The attachment attribute is JSON text, so the check matches its quoted groupName pair.
        // An empty default fails the check if the attribute is missing.
        assertTrue(sent.contains("\"groupName\":\"示例小组\""));
    }

    @Test
    public void studyRoomGoesToAFriendsChat() throws Exception {
        studyRoomGoesToLisi(false);
    }

    /** 好友 picked under 更多 opens 我的好友 and forwards as the grid's 好友 does. */
    @Test
    public void friendUnderMoreForwardsToo() throws Exception {
        studyRoomGoesToLisi(true);
    }

    /**
     * Shared body of the two friend tests; underMore picks whether 好友 is reached through the 更多
     * sort screen or straight from the grid.
     */
    private static void studyRoomGoesToLisi(boolean underMore) throws Exception {
        ForwardActivity forward = forwardStudyRoom("zhangsan", "1001");

        if (underMore) {
            ChatTestSupport.tapText(forward.getWindow().getDecorView(), "更多");
            ForwardOptionSortActivity more = ChatTestSupport.next(forward, ForwardOptionSortActivity.class);
            // The 好友 entry is looked up through a supplier, so each tap attempt reads the row
            // again.
            ChatTestSupport.tapItem(() -> ChatTestSupport.withText(more.getWindow().getDecorView(), "好友"));
            ChatTestSupport.back(forward, more);
        } else {
            ChatTestSupport.tapText(forward.getWindow().getDecorView(), "好友");
        }
        // In both branches the friend picker is expected among the activities that the forward
        // screen started.
        MyFriendsActivity friends = ChatTestSupport.next(forward, MyFriendsActivity.class);
        ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(friends, "李四"));
        ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Waits for the friend picker to finish after 确定 and only then returns to the forward
        // screen, which must have finished as well.
        AccountTestSupport.settle(friends::isFinishing);
        ChatTestSupport.back(forward, friends);
        assertTrue(forward.isFinishing());

        // 1001 is zhangsan's IM id and so the conversation key on lisi's side; 张三 is the userName
        // the study-room attachment carries.
        assertLisiGotTheStudyRoomIn("1001", "张三");
    }

    @Test
    public void studyRoomGoesToAClassChat() throws Exception {
        ForwardActivity forward = forwardStudyRoom("zhangsan", "1001");

        ChatTestSupport.tapText(forward.getWindow().getDecorView(), "课程");
        FragmentContainerActivity classes = ChatTestSupport.next(forward, FragmentContainerActivity.class);
        View root = classes.getWindow().getDecorView();
        // The class list loads in the background, so the test polls until 物理1班 shows before it
        // taps anything.
        AccountTestSupport.settle(() -> ChatTestSupport.withText(root, "物理1班") != null);
        ChatTestSupport.tap(classes.findViewById(R.id.btnRight)); // 确定(0): nothing picked, nothing closes
        assertFalse(classes.isFinishing());
        // The tick sits in v_left_area of the class row, which is reached through the parent of
        // the text view that reads 物理1班.
        ChatTestSupport.tap(((View) ChatTestSupport.withText(root, "物理1班").getParent()).findViewById(R.id.v_left_area));
        ChatTestSupport.tap(classes.findViewById(R.id.btnRight));
        AccountTestSupport.settle(classes::isFinishing);
        ChatTestSupport.back(forward, classes);
        assertTrue(forward.isFinishing());

        // The class forward lands in the class's group conversation, chat3001, and not in a
        // one-to-one chat.
        assertLisiGotTheStudyRoomIn("chat3001", "张三");
    }

    @Test
    public void messageWithNoChatsCreatesTheChatWithAFriend() throws Exception {
        // zhaoliu (1004) has no chats yet, so 消息 offers only 创建新聊天 as the way to a recipient.
        ForwardActivity forward = forwardStudyRoom("zhaoliu", "1004");

        ChatTestSupport.tapText(forward.getWindow().getDecorView(), "消息");
        FragmentContainerActivity chats = ChatTestSupport.next(forward, FragmentContainerActivity.class);
        newChatWith(chats, "李四");
        ChatTestSupport.back(forward, chats);
        assertTrue(forward.isFinishing());

        // While still logged in as 1004, the test polls until the chat with 1002 holds a message,
        // because the send finishes after the screens close. The next call then switches to lisi.
        AccountTestSupport.settle(() -> EMChatManager.getInstance().getConversation("1002").getLastMessage() != null);
        assertLisiGotTheStudyRoomIn("1004", "赵六");
    }

    /** The chat picker rebuilt (a rotation) while 创建新聊天's person picker is open stays the forward picker. */
    @Test
    public void chatPickerRebuiltAfterCreateNewChatStillForwards() throws Exception {
        ForwardActivity forward = forwardStudyRoom("zhangsan", "1001");

        ChatTestSupport.tapText(forward.getWindow().getDecorView(), "消息");
        // The picker is built through an ActivityController so that recreate() is available; the
        // intent comes straight from what the forward screen started.
        ActivityController<FragmentContainerActivity> chats = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(forward).getNextStartedActivity()).setup();
        ChatTestSupport.tapText(chats.get().getWindow().getDecorView(), "创建新聊天");
        // Asserts that the person picker is open, so the rebuild below happens while it sits on
        // top.
        ChatTestSupport.next(chats.get(), SelPersonActivity.class);
        chats.recreate();
        // Runs posted work so that the rebuilt fragment lays out before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // A 转发 label in the rebuilt picker shows that it kept its forward mode.
        assertNotNull(ChatTestSupport.withText(chats.get().getWindow().getDecorView(), "转发"));
    }

    @Test
    public void messagePickersSearchBarFindsTheChatToForwardTo() throws Exception {
        ForwardActivity forward = forwardStudyRoom("zhangsan", "1001");

        ChatTestSupport.tapText(forward.getWindow().getDecorView(), "消息");
        FragmentContainerActivity chats = ChatTestSupport.next(forward, FragmentContainerActivity.class);
        View bar = chats.findViewById(R.id.searchBar);
        View create = ChatTestSupport.withText(chats.getWindow().getDecorView(), "创建新聊天");
        // The search bar must exist and show its 搜索 label; the null check runs first, before any
        // lookup under the bar.
        assertTrue(bar != null && ChatTestSupport.withText(bar, "搜索").isShown());
        // The bar's bottom edge may not fall below the top of the row that holds 创建新聊天, so the bar
        // sits above it.
        assertTrue(bar.getBottom() <= ((View) create.getParent()).getTop());
        ChatTestSupport.tap(bar);
        SelectChatSearchActivity search = ChatTestSupport.next(chats, SelectChatSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("李四");
        // The keyword is typed first; tapping vg_search_tip then runs the search whose results
        // fill fragment_search.
        ChatTestSupport.tap(search.findViewById(R.id.vg_search_tip));
        View found = search.findViewById(R.id.fragment_search);
        ChatTestSupport.tapItem(() -> ChatTestSupport.withText(found, "李四"));
        ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountTestSupport.settle(search::isFinishing);
        // The search screen is unwound into the chat picker, and the chat picker into the forward
        // screen, in the order they were opened.
        ChatTestSupport.back(chats, search);
        ChatTestSupport.back(forward, chats);
        assertTrue(forward.isFinishing());

        assertLisiGotTheStudyRoomIn("1001", "张三");
    }

    @Test
    public void chatMessageForwardedToANewChatReachesTheFriend() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        // wangwu (1003) and zhangsan (1001) become friends, so 王五 is listed in 我的好友 when the new
        // chat is created.
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // As 1002 the test sends a text to 1001 and then logs back in as 1001, so zhangsan's chat
        // with 1002 already holds the message.
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.sendText("1001", "周五交实验报告", false);
        ChatTestSupport.imLogin("1001");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imUsername", "1002")).setup().get();
        View text = latestShown(chat, "周五交实验报告");
        // The message view must be on screen with a width, so the long press below reaches a
        // laid-out view.
        assertTrue(text.isShown() && text.getWidth() > 0);
        text.performLongClick();
        // The long press shows the message menu as a popup window, and 转发 is clicked inside its
        // content view.
        ChatTestSupport.withText(shadowOf(app).getLatestPopupWindow().getContentView(), "转发").performClick();

        FragmentContainerActivity chats = ChatTestSupport.next(chat, FragmentContainerActivity.class);
        ChattingActivity wangwu = newChatWith(chats, "王五");
        // Creating the chat closes the picker, and the forwarded text shows in the chat with 王五
        // that opens.
        assertTrue(chats.isFinishing());
        assertTrue(latestShown(wangwu, "周五交实验报告").isShown());
        // Polls under 1001's login until the last message to 1003 has status SUCCESS and its text
        // body matches. The check looks at delivery, not only at the message being queued.
        AccountTestSupport.settle(() -> {
            EMMessage sent = EMChatManager.getInstance().getConversation("1003").getLastMessage();
            return sent.status == EMMessage.Status.SUCCESS && sent.getBody() instanceof TextMessageBody
                    && ((TextMessageBody) sent.getBody()).getMessage().equals("周五交实验报告");
        });

        // On 1003's side the test counts the messages in the conversation with 1001 that carry the
        // text; the count must be 1, which rules out a duplicate send.
        ChatTestSupport.imLogin("1003");
        long got = EMChatManager.getInstance().getConversation("1001").getAllMessages().stream().filter(m ->
                m.getBody() instanceof TextMessageBody && "周五交实验报告".equals(((TextMessageBody) m.getBody()).getMessage())).count();
        assertEquals(1, got);
    }

    @Test
    public void contactsForwardThroughTheUnitBookToAPerson() throws Exception {
        ForwardActivity forward = forwardStudyRoom("zhangsan", "1001");

        ChatTestSupport.tapText(forward.getWindow().getDecorView(), "通讯录");
        FragmentContainerActivity book = ChatTestSupport.next(forward, FragmentContainerActivity.class);
        ContactsTestSupport.tapText(book.getWindow().getDecorView(), "示例大学");
        ContactsPersonActivity unit = ChatTestSupport.next(book, ContactsPersonActivity.class);
        ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(unit, "李四"));
        // 取消 in the confirm dialog must start nothing; peekNextStartedActivity checks without
        // consuming, so the second try starts clean.
        ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertNull(shadowOf(unit).peekNextStartedActivity());
        ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(unit, "李四"));
        ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // 确定 starts CreateChatOrAddMemberActivity, which builds the chat and then finishes once
        // the chat opens.
        CreateChatOrAddMemberActivity create = ChatTestSupport.next(unit, CreateChatOrAddMemberActivity.class);
        AccountTestSupport.settle(create::isFinishing);
        // The new chat's id comes from the imGroupName extra of the ChattingActivity that opens.
        // It then serves as the conversation key for both the sender's check and lisi's check.
        String chatId = ChatTestSupport.next(create, ChattingActivity.class).getIntent().getStringExtra("imGroupName");
        // Each screen is unwound into the one that started it, in reverse order, before the
        // forward screen is checked.
        ChatTestSupport.back(unit, create);
        ChatTestSupport.back(book, unit);
        ChatTestSupport.back(forward, book);
        assertTrue(forward.isFinishing());

        // Polls under the sender's login until the new conversation holds a message, since the
        // send completes after the screens close.
        AccountTestSupport.settle(() -> EMChatManager.getInstance().getConversation(chatId).getLastMessage() != null);
        assertLisiGotTheStudyRoomIn(chatId, "张三");
    }

    /** account (uid), lisi's friend, forwards the study room from 我的's "+" menu; the forward screen. */
    private static ForwardActivity forwardStudyRoom(String account, String uid) throws Exception {
        // The order matters: sign in and reset contacts, befriend lisi (1002), log the account in,
        // then log IM user uid in. The friend and the IM login must both be in place before the
        // study room is forwarded.
        Application app = ResourceTestSupport.signedIn();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", account, uid);
        AccountTestSupport.loginAs(app, account, "123456");
        ChatTestSupport.imLogin(uid);
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        // btnScan on the personal tab shows the "+" menu as a popup window.
        AccountTestSupport.tap(tab.getView().findViewById(R.id.btnScan));
        // The popup's row at position 7 has to lead to ForwardActivity, which the next line looks
        // for among the activities the tab's activity started.
        AccountTestSupport.tapRow((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), 7);
        return ChatTestSupport.next(tab.getActivity(), ForwardActivity.class);
    }

    /** In the chat picker: 创建新聊天, 我的好友, the friend; the chat that opens, the person picker closed. */
    private static ChattingActivity newChatWith(FragmentContainerActivity chats, String friend) throws Exception {
        // Each picker is looked up among the activities started by the screen before it: chats
        // starts SelPersonActivity, which starts MyFriendsActivity, which starts ChattingActivity.
        ChatTestSupport.tapText(chats.getWindow().getDecorView(), "创建新聊天");
        SelPersonActivity picker = ChatTestSupport.next(chats, SelPersonActivity.class);
        ChatTestSupport.tapText(picker.getWindow().getDecorView(), "我的好友");
        MyFriendsActivity friends = ChatTestSupport.next(picker, MyFriendsActivity.class);
        ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(friends, friend));
        ChattingActivity chat = ChatTestSupport.next(friends, ChattingActivity.class);
        // The friend list is unwound into the person picker and the person picker into the chat
        // picker; the chat that opened stays open and is returned.
        ChatTestSupport.back(picker, friends);
        ChatTestSupport.back(chats, picker);
        return chat;
    }

    /** The chat's history scrolled down to its latest message, as a user does; the view showing text. */
    private static View latestShown(ChattingActivity chat, String text) throws Exception {
        ListView history = (ListView) chat.findViewById(R.id.lv_chat_his);
        AccountTestSupport.settle(() -> {
            // The selection is reset to the last row, count - 1, on every poll, since messages
            // that load later push the latest row further down.
            history.setSelection(history.getCount() - 1);
            // withText is checked for null before isShown is called on its result.
            return ChatTestSupport.withText(history, text) != null && ChatTestSupport.withText(history, text).isShown();
        });
        return ChatTestSupport.withText(history, text);
    }

    /** lisi (1002) finds the sender's study room as the last message of the conversation. */
    private static void assertLisiGotTheStudyRoomIn(String conversation, String sender) throws Exception {
        // Leaves the IM client logged in as lisi; any check after this call reads his side.
        ChatTestSupport.imLogin("1002");
        String sent = EMChatManager.getInstance().getConversation(conversation).getLastMessage().getStringAttribute("attachment", "");
        // The attachment text doubles as the failure message, and the sender is matched by its
        // quoted userName pair.
        assertTrue(sent, sent.contains("\"userName\":\"" + sender + "\""));
    }
}
