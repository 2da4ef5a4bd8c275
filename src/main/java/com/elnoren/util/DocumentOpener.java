package com.elnoren.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Opens office documents in another app that views their type.
 */
public final class DocumentOpener {

    private static final String[] MIME_TYPES = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};

    private DocumentOpener() {
    }

    /**
     * The MIME type of a document bookType (6 to 11, see Book.exts), or null for other types.
     */
    public static String getMimeType(int bookType) {
        int index = bookType - 6;
        return index >= 0 && index < MIME_TYPES.length ? MIME_TYPES[index] : null;
    }

    /**
     * Starts a viewer for the file; tells the user when no app can show it.
     */
    public static boolean open(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文档的应用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
