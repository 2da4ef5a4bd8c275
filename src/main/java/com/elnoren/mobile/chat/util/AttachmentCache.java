package com.elnoren.mobile.chat.util;

import android.util.LruCache;

import com.elnoren.mobile.group.Attachment;

/**
 * Attachments already parsed from chat messages, by message, so a row shows them at once.
 */
public class AttachmentCache extends LruCache<String, Attachment> {

    private static AttachmentCache instance;

    private AttachmentCache() {
        super(200);
    }

    public static synchronized AttachmentCache getInstance() {
        if (instance == null) {
            instance = new AttachmentCache();
        }
        return instance;
    }
}
