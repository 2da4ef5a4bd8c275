/*
 * Starts asynchronous attachment loads, either by chat id through AttachmentLoadTask or by keyword
 * and page through AttachmentPageTask. An empty id or keyword returns without starting a task, so
 * the callback receives no call at all.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;

import com.elnoren.mobile.common.ContextHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtils;

public class AttachmentManager extends ContextHolder {

    public AttachmentManager(Context context) {
        super(context);
    }

    public void loadAttachments(String cid, TaskCallback callback) {
        if (StringUtils.isEmpty(cid)) {
            return;
        }
        AttachmentLoadTask task = new AttachmentLoadTask(this, callback);
        task.execute(cid);
    }

    public void loadAttachmentPage(String keyword, int page, TaskCallback callback) {
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        AttachmentPageTask task = new AttachmentPageTask(this, callback, keyword, page);
        task.execute();
    }
}
