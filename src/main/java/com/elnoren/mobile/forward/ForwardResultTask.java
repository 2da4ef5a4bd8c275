/*
 * Task listener run after a forward completes. It maps the numeric result to a history record and
 * a toast, then sets RESULT_OK and finishes the activity whatever the result.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.fanzhou.task.SimpleTaskListener;
import com.fanzhou.util.ToastUtils;

class ForwardResultTask extends SimpleTaskListener {

    final ForwardActivity activity;
    final ConversationInfo conversation;

    ForwardResultTask(ForwardActivity forwardActivity, ConversationInfo conversationInfo) {
        this.activity = forwardActivity;
        this.conversation = conversationInfo;
    }

    @Override
    public void onPostExecute(Object result) {
        // Result 1 records the conversation in forward history before the toast. Results 2 and 6
        // only show a toast, and any other value shows nothing.
        if (result.equals(1)) {
            new ForwardHistoryHelper().forwardConversation(activity, conversation);
            ToastUtils.show(activity, "已转发");
        } else if (result.equals(2)) {
            ToastUtils.show(activity, "转发失败");
        } else if (result.equals(6)) {
            // For result 6 the message depends on the conversation type: group chat or class.
            if (conversation.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
                ToastUtils.show(activity, "该群聊已禁言");
            } else {
                ToastUtils.show(activity, "该班级已禁言");
            }
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
