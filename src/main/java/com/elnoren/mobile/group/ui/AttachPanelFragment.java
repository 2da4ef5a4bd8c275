/*
 * Supplies the item list that the OperationPanelFragment base turns into the panel, in the order
 * the items are added here. Each AttachItem pairs a title string id with an icon drawable. Input
 * goes to the ChatInputCallback given through setInputCallback, which the base stores with
 * setListener.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.note.ui.OperationPanelFragment;
import com.elnoren.mobile.chat.AttachItem;

import java.util.ArrayList;
import java.util.List;

/** The attach panel of the topic editor: camera, album, notes, resources, web tools, groups and chats. Each item sends its title's string id as the key. */
public class AttachPanelFragment extends OperationPanelFragment {

    public void setInputCallback(ChatInputCallback callback) {
        setListener(callback);
    }

    @Override
    public List<AttachItem> createAttachItems() {
        List<AttachItem> items = new ArrayList<AttachItem>();
        items.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        items.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
        items.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        items.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        items.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
        items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        // The red packet item exists only when AppConfig.showRedPacket is set, so the positions of
        // the group list and chat items differ by one between the two cases.
        if (AppConfig.showRedPacket) {
            items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
        }
        items.add(new AttachItem(R.string.attach_grouplist, R.drawable.ic_forward_group));
        items.add(new AttachItem(R.string.attach_wechat, R.drawable.ic_forward_weixin));
        return items;
    }
}
