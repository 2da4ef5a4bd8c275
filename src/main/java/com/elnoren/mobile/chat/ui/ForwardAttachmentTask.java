/*
 * Completion callback for attachment forwarding, started from forwardConversations. The result is
 * compared as an Integer code. On 1 every target conversation is recorded through
 * ForwardHistoryHelper and a forwarded toast is shown. On 2 and 6 the matching failure and
 * muted-group toasts are shown instead.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ForwardAttachmentTask extends TaskCallback {

    final SelectChatFragment fragment;
    final List conversations;

    ForwardAttachmentTask(SelectChatFragment fragment, List conversations) {
        super();
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result.equals(1)) {

            ForwardHistoryHelper helper = new ForwardHistoryHelper();
            for (ConversationInfo conversation : (List<ConversationInfo>) conversations) {
                helper.forwardConversation(fragment.activity, conversation);
            }

            ToastUtils.showText(fragment.activity, "已转发");
        } else if (result.equals(2)) {
            ToastUtils.showText(fragment.activity, "转发失败");
        } else if (result.equals(6)) {
            ToastUtils.showText(fragment.activity, "该群聊已禁言");
        }
        // Runs after any code, including codes with no toast, closing the picker with RESULT_OK.
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.finish();
    }
}
