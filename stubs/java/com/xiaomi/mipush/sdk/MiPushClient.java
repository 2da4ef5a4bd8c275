/* Stand-in for the Xiaomi push SDK (a push service that can't be had): the device is never registered. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** Null: no registration id, since there is no push service. */
    public static String getRegId(Context context) {
        return null;
    }
}
