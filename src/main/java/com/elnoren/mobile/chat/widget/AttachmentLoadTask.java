/*
 * Parses a chat record's attachment JSON off the UI thread and shows the result in its
 * ChatRecordItemView. onPreExecute makes the attachment area visible and doInBackground parses.
 * onPostExecute then hands the result to showAttachment, which hides the area again. It displays
 * and caches the attachment only if the view is still tagged with the same JSON.
 */
package com.elnoren.mobile.chat.widget;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.util.AttachmentCache;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.util.AvatarLoader;

class AttachmentLoadTask extends AsyncTask<Void, Void, Attachment> {
    final ChatRecordItemView view;
    /**
     * Key under which a displayed attachment is stored in AttachmentCache.
     */
    final String cacheKey;
    final String json;

    AttachmentLoadTask(ChatRecordItemView view, String json, String cacheKey) {
        this.view = view;
        this.json = json;
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onPreExecute() {
        view.attachmentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Attachment doInBackground(Void... params) {
        Attachment attachment = Attachment.getAttachmentFromJson(json);
        return attachment;
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        showAttachment(attachment);
    }

    protected void showAttachment(Attachment attachment) {
        view.attachmentView.setVisibility(View.GONE);
        if (attachment != null && !AvatarLoader.isContextDestroyed(view.getContext())) {
            // The item view may have been rebound to another message while parsing ran. If its tag
            // is now different JSON, the result is dropped and not cached, so it cannot overwrite
            // the new content.
            if (!json.equals(view.getTag())) {
                return;
            }
            view.showAttachment(attachment);
            AttachmentCache.getInstance().put(cacheKey, attachment);
        }
    }
}
