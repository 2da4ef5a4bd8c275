package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.util.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The owner of a group chat made with lisi opens its details from the chat, adds wangwu
 * through 添加成员 and the person picker, and renames the group (a blank name is refused); the IM
 * server has both. 群二维码 opens the group's QR card. Opened for a group the device does not
 * hold, the screen shows with no members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupDetailTest {

    @Test
    public void ownerAddsAMemberAndRenamesTheGroup() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChattingActivity chat = ChatTestSupport.makeGroup(app, ChatTestSupport.messagesTab(app), "李四");
        AccountTestSupport.settle(() -> chat.currentGroup != null);
        // 详情 reads on the button's shape and on the title bar
        assertEquals("详情", chat.rightButton.getText().toString());
        int text = chat.rightButton.getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(text, ((GradientDrawable) chat.rightButton.getBackground()).getColor().getDefaultColor()) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(text, bar(chat.rightButton)) >= 4.5);
        ChatTestSupport.tap(chat.rightButton);
        ConversationGroupDetailActivity detail = ChatTestSupport.next(chat, ConversationGroupDetailActivity.class);

        ChatTestSupport.tap(detail.findViewById(R.id.tv_add_member));
        SelPersonActivity picker = ChatTestSupport.next(detail, SelPersonActivity.class);
        ChatTestSupport.pick(picker, "我的好友", "王五");
        ChatTestSupport.back(detail, picker);
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(chat.chatId).getMembers().contains("1003"));

        ChatTestSupport.tap(detail.findViewById(R.id.tv_group_name));
        GroupNameEditActivity edit = ChatTestSupport.next(detail, GroupNameEditActivity.class);
        TextView cancel = (TextView) edit.findViewById(R.id.btnLeft);
        assertTrue(ColorUtils.calculateContrast(cancel.getCurrentTextColor(), bar(cancel)) >= 4.5); // 取消 reads on the bar
        EditText name = (EditText) edit.findViewById(R.id.editName);
        name.setText("   ");
        ChatTestSupport.tap(edit.findViewById(R.id.btnRight));
        assertFalse(edit.isFinishing());
        name.setText("期末复习组");
        ChatTestSupport.tap(edit.findViewById(R.id.btnRight));
        AccountTestSupport.settle(edit::isFinishing);
        ChatTestSupport.back(detail, edit);
        assertEquals("期末复习组", EMGroupManager.getInstance().getGroupFromServer(chat.chatId).getGroupName());
        assertEquals("期末复习组", ((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString());

        // 群二维码: the card shows the code at its 146dp, a long press on it offers to save it, 返回 closes it
        ChatTestSupport.tap(detail.findViewById(R.id.tv_group_qrcode));
        ImGroupQRCodeActivity card = ChatTestSupport.next(detail, ImGroupQRCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View code = card.findViewById(R.id.ivQRCode);
        assertEquals(DensityUtils.dp2px(card, 146), code.getWidth());
        code.performLongClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        ChatTestSupport.tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "取消");
        ChatTestSupport.tap(card.findViewById(R.id.btnLeft)); // 返回
        assertTrue(card.isFinishing());
    }

    /** Opened for a group this device does not hold, the details screen opens with no members. */
    @Test
    public void unknownGroupOpensWithNoMembers() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ConversationGroupDetailActivity detail = Robolectric.buildActivity(ConversationGroupDetailActivity.class,
                new Intent(app, ConversationGroupDetailActivity.class).putExtra("imGroupName", "no-such-group")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("群聊详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(detail.displayedMembers.isEmpty());
    }

    /** The colour of the title bar that holds button. */
    private static int bar(View button) {
        return ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor();
    }
}
