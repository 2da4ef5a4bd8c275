/*
 * Opens the chat search screen in forward mode when the view is tapped. It passes along the
 * activity's current attachments and waits for a result under ForwardActivity's forward request
 * code.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.chat.ui.SelectChatSearchActivity;
import com.elnoren.mobile.common.CommonConstants;

import java.util.ArrayList;

class ChatSearchClickListener implements View.OnClickListener {
    final ForwardActivity activity;

    ChatSearchClickListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectChatSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_FROM, CommonConstants.MODE_FORWARD);
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        // putParcelableArrayList needs an ArrayList, so the attachments are copied into a new one
        // rather than passing the list held by forwardParams.
        ArrayList attachList = new ArrayList<>();
        attachList.addAll(activity.forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", attachList);
        bundle.putInt("selCount", 0);
        intent.putExtras(bundle);
        // The chosen chat comes back through ForwardActivity's activity-result handling, keyed by
        // REQUEST_FORWARD_MESSAGE.
        activity.startActivityForResult(intent, ForwardActivity.REQUEST_FORWARD_MESSAGE);
    }
}
