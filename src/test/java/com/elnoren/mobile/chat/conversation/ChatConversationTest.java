package com.elnoren.mobile.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.task.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Pinning, making a group, message categories and forwarding into a chat, through
 * the chat part's own helpers on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatConversationTest {

    static final class Result extends TaskCallback {
        Object value;
        boolean done;

        @Override
        public void onPostExecute(Object result) {
            value = result;
            done = true;
        }
    }

    private static Application signIn(String account, String uid) throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, account, "123456");
        ChatTestSupport.imLogin(uid);
        return app;
    }

    private static ContactPersonInfo person(String uid) {
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        person.setName(uid);
        return person;
    }

    private static EMGroup makeGroup(Application app, String... uids) throws Exception {
        SelPersonInfo selection = new SelPersonInfo();
        for (String uid : uids) {
            selection.list_person.add(person(uid));
        }
        Result made = new Result();
        new ContactSelectTask(app, selection, made).startWithGroupName("学习小组", 1);
        AccountTestSupport.settle(() -> made.done);
        assertEquals(1, made.value);
        for (EMGroup group : EMGroupManager.getInstance().getGroupsFromServer()) {
            if ("学习小组".equals(group.getGroupName())) {
                return group;
            }
        }
        return null;
    }

    /** The first three rows' ids as a fresh load shows them (the messages tab loads, then fills in the pins). */
    private static String reload(Application app) {
        ConversationListLoader loader = new ConversationListLoader(app);
        List<ConversationInfo> list = new ArrayList<>();
        loader.loadConversations(list, null, new HashSet<String>());
        loader.fillDetails(list);
        List<String> ids = new ArrayList<>();
        for (ConversationInfo info : list) {
            ids.add(info.getId());
        }
        return ids.subList(0, 3).toString();
    }

    @Test
    public void pinnedConversationSortsFirstUntilUnpinned() throws Exception {
        Application app = signIn("zhangsan", "1001");
        ChatTestSupport.sendText("1002", "早", false);
        Thread.sleep(5);
        ChatTestSupport.sendText("1003", "晚", false);
        Thread.sleep(5);
        ChatTestSupport.sendText("1004", "夜", false);
        ConversationListLoader loader = new ConversationListLoader(app);
        List<ConversationInfo> list = new ArrayList<>();
        loader.loadConversations(list, null, new HashSet<String>());
        assertEquals("1004", list.get(0).getId());
        ConversationInfo older = list.get(2);
        ConversationInfo middle = list.get(1);

        loader.updateTopState(older);
        loader.sortConversations(list);
        assertEquals("1002", list.get(0).getId());
        assertEquals(2, list.get(0).getTop());
        // the pinned rows stay first whenever the list loads again, the newer of two first
        assertEquals("[1002, 1004, 1003]", reload(app));
        loader.updateTopState(middle);
        assertEquals("[1003, 1002, 1004]", reload(app));

        loader.updateTopState(older);
        loader.updateTopState(middle);
        loader.sortConversations(list);
        assertEquals("1004", list.get(0).getId());
    }

    @Test
    public void groupIsMadeWithTheChosenPeople() throws Exception {
        Application app = signIn("zhangsan", "1001");
        EMGroup group = makeGroup(app, "1002", "1003");
        assertNotNull(group);
        assertEquals("1001", group.getOwner());
        assertTrue(group.getMembers().contains("1002"));
        assertTrue(group.getMembers().contains("1003"));
    }

    @Test
    public void systemMessagesCountDownWhenRead() throws Exception {
        Application app = signIn("lisi", "1002");
        MessageSpeciesManager manager = new MessageSpeciesManager(app);
        manager.loadSpecies();
        AccountTestSupport.settle(() -> !manager.getSpeciesList().isEmpty());
        MessageSpecies system = manager.getSpeciesList().get(0);
        assertEquals("系统消息", system.getName());
        assertEquals(1, system.getNoRead());

        manager.decrementUnread(String.valueOf(system.getId()));
        assertEquals(0, new MessageSpeciesManager(app).findSpeciesById(system.getUniqueId()).getNoRead());
    }

    @Test
    public void forwardGoesIntoTheChatButNotIntoASilencedGroup() throws Exception {
        Application app = signIn("zhangsan", "1001");
        ConversationInfo chat = new ConversationInfo();
        chat.setId("1002");
        chat.setType(ConversationInfo.TYPE_CHAT_SINGLE);
        ArrayList<Attachment> attachments = new ArrayList<>();
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(23);
        attachments.add(attachment);

        MessageForwardHelper helper = new MessageForwardHelper(app);
        helper.setConversation(chat);
        Result sent = new Result();
        helper.forwardAttachments(attachments, sent);
        AccountTestSupport.settle(() -> sent.done);
        assertEquals(1, sent.value);
        assertNotNull(EMChatManager.getInstance().getConversation("1002").getLastMessage()
                .getStringAttribute("attachment", null));

        EMGroup group = makeGroup(app, "1002");
        Result silenced = new Result();
        new ConversationListLoader(app).updateGroupExtension(group.getGroupId(),
                new org.json.JSONObject().put("silent", 1), silenced);
        AccountTestSupport.settle(() -> silenced.done);
        ChatTestSupport.imLogin("1002");
        EMGroupManager.getInstance().getGroupsFromServer();
        MessageForwardHelper member = new MessageForwardHelper(app);
        member.addChatId(group.getGroupId());
        Result refused = new Result();
        member.forward(attachments, refused);
        AccountTestSupport.settle(() -> refused.done);
        assertEquals(6, refused.value);
    }
}
