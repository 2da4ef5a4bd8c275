package com.elnoren.core;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public final class ResUtil {

    private ResUtil() {
    }

    /**
     * The id of the view id named name, or 0 when there is none.
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
