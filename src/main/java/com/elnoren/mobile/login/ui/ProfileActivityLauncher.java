package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a user's profile (LoginInfoActivity) by uid and/or puid, e.g. from a scanned personal QR code.
 */
public class ProfileActivityLauncher {

    /** A scanned personal QR code carries the puid. */
    public static void open(Context context, String puid) {
        launch(context, null, puid);
    }

    public static void launch(Context context, String puid) {
        launch(context, null, puid);
    }

    public static void launch(Context context, String uid, String puid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        if (uid != null) {
            intent.putExtra("uid", uid);
        }
        intent.putExtra("puid", puid);
        context.startActivity(intent);
    }
}
