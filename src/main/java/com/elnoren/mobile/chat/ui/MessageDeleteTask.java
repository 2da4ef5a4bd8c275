/*
 * Handles the server reply to a message delete. On result 1 it removes the item, refreshes the
 * adapter, updates the species store and shows the server's message. Otherwise it shows the error
 * message.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.MessageItem;
import com.fanzhou.to.TMsg;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class MessageDeleteTask extends TaskCallback {
    final MessageListFragment fragment;
    final MessageItem item;

    MessageDeleteTask(MessageListFragment fragment, MessageItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null reply shows a generic failure toast.
        if (result == null){
            ToastUtils.show(fragment.activity, "操作失败");
        } else {
            TMsg tmsg = (TMsg) result;
            if (tmsg.getResult() == 1) {
                if (fragment.messages != null){
                    fragment.messages.remove(item);
                    fragment.adapter.notifyDataSetChanged();
                    // The second argument is true when the removed item had already been read.
                    fragment.messageSpeciesStore.onMessageRead(fragment.speciesId, item.getIsRead() == 1);
                }
                ToastUtils.show(fragment.activity, (String) tmsg.getMsg());

            } else {
                ToastUtils.show(fragment.activity, tmsg.getErrorMsg());
            }
        }
    }
}
