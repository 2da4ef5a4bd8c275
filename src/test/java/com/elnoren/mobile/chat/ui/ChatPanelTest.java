/*
 * Drives the chat screen's "+" panel through three flows. Each flow is checked either at the IM
 * layer or through the activity the panel starts. openChat builds a ChattingActivity for a single
 * or group chat and opens the panel. tap searches the footer's view tree for the grid page holding
 * an item by its name resource. The two card tests send from IM id 1001 and wait until the last
 * message is SUCCESS; they then switch the IM session to 1002 and read the last message of its
 * conversation with 1001, so the card is checked on the receiving side.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The "+" panel of the chat: a group chosen after "小组" goes to the partner as a group card, and a
 * group chat chosen after "群聊" as a group chat card;
 * "签到" in a group chat opens the classroom tool with the group's members and chat id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatPanelTest {

    /**
     * The extra picks the chat kind: "imUsername" for a single partner id, "imGroupName" for a
     * group id. btn_more is clicked only after the footer fragment has a view, because the panel
     * items are later looked up inside that view.
     */
    private static ChattingActivity openChat(Application app, String extra, String id) throws Exception {
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra(extra, id)).setup().get();
        AccountTestSupport.settle(() -> activity.footerFragment.getView() != null);
        activity.findViewById(R.id.btn_more).performClick();
        return activity;
    }

    /** Taps the panel item labelled nameRes, on whichever page of the pager it is, once it is there. */
    static boolean tap(View view, int nameRes) {
        // The search is depth first. A GridView whose OperationAdapter holds an item with the
        // given name resource is clicked at that index, with the grid as the clicked view and the
        // index as both position and id.
        if (view instanceof GridView) {
            OperationAdapter adapter = (OperationAdapter) ((GridView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getNameRes() == nameRes) {
                    ((GridView) view).performItemClick(view, i, i);
                    return true;
                }
            }
        }
        // A GridView with no match falls through to this loop and its children are searched too. A
        // view that is not a ViewGroup skips the loop and yields false. It stays false until the
        // panel page is built, so it can serve as a settle condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), nameRes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a group through 小组 and hands the picker's result back by hand, because the selector
     * activity is never run. The card must arrive at 1002 with the group's name in its attachment
     * JSON.
     */
    @Test
    public void chosenGroupGoesToThePartnerAsACard() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        ChattingActivity activity = openChat(app, "imUsername", "1002");
        // The count is read before the tap, so the later condition can tell the new card from
        // history already in the conversation.
        int before = EMChatManager.getInstance().getConversation("1002").getAllMsgCount();
        AccountTestSupport.settle(() -> tap(activity.footerFragment.getView(), R.string.attach_group));

        // The tap must have started GroupSelectorActivity. Its own intent is passed to
        // receiveResult, so the result is matched to that request.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupSelectorActivity.class.getName(), picker.getComponent().getClassName());
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        // The result is one group with id "1", name 示例小组 and an empty photo list, returned as
        // RESULT_OK under the extra "selectedGroups".
        group.setPhotoList(new ArrayList<String>());
        ArrayList<Group> chosen = new ArrayList<>();
        chosen.add(group);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedGroups", chosen));
        // Both parts are needed. A higher count shows the card was added, and SUCCESS on the last
        // message shows the send finished before the IM session is switched to 1002.
        AccountTestSupport.settle(() -> EMChatManager.getInstance().getConversation("1002").getAllMsgCount() > before
                && EMChatManager.getInstance().getConversation("1002").getLastMessage().status == EMMessage.Status.SUCCESS);

        // After this login, reads go to the receiver's side: its conversation with 1001 and the
        // last message in it.
        ChatTestSupport.imLogin("1002");
        EMMessage card = EMChatManager.getInstance().getConversation("1001").getLastMessage();
        // With the "" default, a message without an attachment attribute gives an empty string and
        // fails the contains check.
        assertTrue(card.getStringAttribute("attachment", "").contains("\"groupName\":\"示例小组\""));
    }

    /** 群聊 in the panel of the chat with lisi: the group zhangsan made, picked and 确定, reaches lisi as its card. */
    @Test
    public void pickedGroupChatGoesToThePartnerAsACard() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        // The group made here supplies the chatId the card is later compared against.
        ChattingActivity group = ChatTestSupport.makeGroup(app, main);
        ((EditText) group.findViewById(R.id.et_input)).setText("大家好");
        ChatTestSupport.tap(group.findViewById(R.id.btn_send));
        ChattingActivity chat = ChatTestSupport.messageTo(app, main, "李四");
        ChatTestSupport.tap(chat.findViewById(R.id.btn_more));
        AccountTestSupport.settle(() -> tap(chat.footerFragment.getView(), R.string.attach_chat_group));

        // The picker is found by its container class. The row reading 李四、王五 is tapped and btnRight
        // confirms the pick.
        FragmentContainerActivity picker = ChatTestSupport.next(chat, FragmentContainerActivity.class);
        View root = picker.getWindow().getDecorView();
        ChatTestSupport.tapItem(() -> ChatTestSupport.withText(root, "李四、王五"));
        ChatTestSupport.tap(picker.findViewById(R.id.btnRight));
        EMConversation lisi = EMChatManager.getInstance().getConversation("1002");
        // The count is taken after 确定 but before returning to the chat, and the send is awaited
        // only after that return.
        int before = lisi.getAllMsgCount();
        ChatTestSupport.back(chat, picker);
        AccountTestSupport.settle(() -> lisi.getAllMsgCount() > before && lisi.getLastMessage().status == EMMessage.Status.SUCCESS);

        ChatTestSupport.imLogin("1002");
        Attachment card = new Gson().fromJson(EMChatManager.getInstance().getConversation("1001").getLastMessage()
                .getStringAttribute("attachment", ""), Attachment.class);
        // The receiver's copy is parsed as an Attachment. Its type must be 23 and its chat group
        // id must equal the chatId of the group made above.
        assertEquals(23, card.getAttachmentType());
        assertEquals(group.chatId, card.getAtt_chat_group().getGroupId());
        // Logging the app in as lisi and opening the chat with 1001 checks that the card also
        // renders: a view reading 李四、王五 must be shown.
        AccountTestSupport.loginAs(app, "lisi", "123456");
        View seen = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imUsername", "1001")).setup().get().getWindow().getDecorView();
        ListView list = seen.findViewById(R.id.lv_chat_his);
        AccountTestSupport.settle(() -> { // she scrolls down to the newest message
            // The last row is selected on every pass, so the newest message stays in the visible
            // part of the list. The null check comes first so that isShown is never called on a
            // missing view.
            list.setSelection(list.getCount() - 1);
            return ChatTestSupport.withText(seen, "李四、王五") != null && ChatTestSupport.withText(seen, "李四、王五").isShown();
        });
        assertTrue(ChatTestSupport.withText(seen, "李四、王五").isShown());
    }

    /**
     * As 1001, creates a public group with member 1002 and opens its chat by group id. 签到 must
     * start WebAppViewerActivity.
     */
    @Test
    public void signInOpensTheClassroomToolForTheGroup() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("物理小组", "", new String[]{"1002"}, false, 200);
        ChattingActivity activity = openChat(app, "imGroupName", group.getGroupId());
        AccountTestSupport.settle(() -> tap(activity.footerFragment.getView(), R.string.attach_sign_in));

        Intent tool = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), tool.getComponent().getClassName());
        WebViewerParams params = tool.getParcelableExtra("webViewerParams");
        // The URL must equal getSignInUrl(activity, 1). The post parameters are checked as plain
        // text: they must hold the group id under "chatid" and the member id 1002.
        assertEquals(ApiUrls.getSignInUrl(activity, 1), params.getUrl());
        assertTrue(params.getPostParas().contains("\"chatid\":\"" + group.getGroupId() + "\""));
        assertTrue(params.getPostParas().contains("1002"));
    }
}
