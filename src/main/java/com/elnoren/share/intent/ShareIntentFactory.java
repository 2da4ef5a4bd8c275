package com.elnoren.share.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for sending through other apps.
 */
public final class ShareIntentFactory {

    private ShareIntentFactory() {
    }

    /**
     * An intent that writes a mail; the caller adds the receivers under Intent.EXTRA_EMAIL.
     */
    public static Intent create(Activity activity) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    }
}
