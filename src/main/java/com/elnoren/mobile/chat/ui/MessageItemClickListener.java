/*
 * Opens the link of a tapped message and marks the message read. desType 1 opens the URL through
 * WebViewLauncher with the message title. desType 2 opens WebAppViewerActivity with client tool 3
 * and pulling enabled. Any other type, or an empty URL, does nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.util.WebViewLauncher;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.StringUtils;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageItem item = (MessageItem) parent.getItemAtPosition(position);

        if (item.getDesType() == 1 || item.getDesType() == 2) {
            if (!StringUtils.isEmpty(item.getDesUrl())){
                if (item.getDesType() == 1){
                    WebViewLauncher.open(fragment.activity, item.getTitle(), item.getDesUrl());
                }
                else {
                    WebViewerParams params = new WebViewerParams();
                    params.setUrl(item.getDesUrl());
                    params.setUseClientTool(3);
                    params.setCanPull(true);
                    Intent intent = new Intent(fragment.activity, WebAppViewerActivity.class);
                    intent.putExtra("webViewerParams", params);
                    fragment.activity.startActivity(intent);
                }

                // Only the first open of an unread item lowers the unread count, because isRead is
                // set to 1 right here.
                if (item.getIsRead() == 0) {
                    item.setIsRead(1);
                    fragment.messageSpeciesStore.decrementUnread(fragment.speciesId);
                }
            }
        }
    }
}
