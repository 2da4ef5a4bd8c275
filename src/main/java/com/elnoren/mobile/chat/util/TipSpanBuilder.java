/*
 * Builds local text messages that record a red packet being taken, and renders their tip text for
 * display. Both public builders go through buildTip, which fills a ChatMessageTip, stores it as
 * JSON in the message's chatMessageTip attribute and reuses its text as the body. The builders
 * then set the chat type, sender and target. buildSpan later takes such a tip and marks the last
 * 红包 in its text with a color span and a click span that posts a RedPacketOpenEvent on the default
 * EventBus.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.event.RedPacketOpenEvent;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Red packet tips: the local tip message that says who took a packet (shown only to the packet's
 * creator and taker), and the tip text with "红包" in red, tappable to open the packet.
 */
public class TipSpanBuilder {

    private static final String WORD = "红包";

    /** The tip for the packet's creator when a command says someone else took it. */
    public static EMMessage buildRedPacketMessage(EMMessage command, PacketReceiveInfo info) {
        EMMessage message = buildTip(info, info.getReceiveName() + "领取了你的" + WORD);
        message.setChatType(command.getChatType());
        message.setFrom(command.getFrom());
        // The target is whatever ChatManager.getMessageTarget reports for the command, so the tip
        // joins that same conversation.
        message.setTo(ChatManager.getMessageTarget(command));
        return message;
    }

    /** The tip for a creator who took their own packet in the chat with the given id. */
    public static EMMessage buildRedPacketMessage(PacketReceiveInfo info, String chatId) {
        EMMessage message = buildTip(info, "你领取了自己的" + WORD);
        // A chat id that the group manager knows as a group gives a group tip; any other id is
        // treated as a one-to-one chat.
        message.setChatType(EMGroupManager.getInstance().getGroup(chatId) != null
                ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setFrom(info.getReceiveId());
        message.setTo(chatId);
        return message;
    }

    private static EMMessage buildTip(PacketReceiveInfo info, String text) {
        ChatMessageTip tip = new ChatMessageTip();
        tip.setType(ChatMessageTip.TYPE_RED_PACKET);
        tip.setStatus(2);
        tip.setId(info.getPacketId());
        // A receiveOver of 1 adds a second 红包 to the text, e.g. "你领取了自己的红包，红包已被领完". buildSpan then
        // marks only that later one.
        if (info.getReceiveOver() == 1) {
            text += "，" + WORD + "已被领完";
        }
        tip.setMsg(text);
        ArrayList<String> uids = new ArrayList<>();
        uids.add(info.getCreateId());
        // The creator is always listed, and the taker is added only when different. A self-taken
        // packet therefore lists one uid, and one taken by another person lists two, creator
        // first.
        if (!info.getCreateId().equals(info.getReceiveId())) {
            uids.add(info.getReceiveId());
        }
        tip.setListUid(uids);
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setAttribute("chatMessageTip", new Gson().toJson(tip));
        message.setMsgTime(System.currentTimeMillis());
        message.setAcked(true);
        return message;
    }

    public static Spannable buildSpan(Context context, ChatMessageTip tip) {
        String text = tip.getMsg();
        SpannableString span = new SpannableString(text);
        // lastIndexOf picks the final occurrence. With no 红包 in the text, the string comes back
        // with no spans.
        int index = text.lastIndexOf(WORD);
        if (index >= 0) {
            span.setSpan(new RedPacketTipSpan(context, tip.getId()), index, index + WORD.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE5533C")), index, index + WORD.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    static class RedPacketTipSpan extends ClickableSpan {
        final Context context;
        final String packetId;

        RedPacketTipSpan(Context context, String packetId) {
            this.context = context;
            this.packetId = packetId;
        }

        @Override
        public void onClick(View widget) {
            // The span only posts the context and packet id; opening the packet is up to whoever
            // subscribes to RedPacketOpenEvent.
            EventBus.getDefault().post(new RedPacketOpenEvent(context, packetId));
        }
    }
}
