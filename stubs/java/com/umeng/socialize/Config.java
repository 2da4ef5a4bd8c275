/* Stand-in for the Umeng share/sign-in SDK (a sign-in and share service that can't be had): the settings the app makes; the stand-in shows no dialog or toast of its own. */
package com.umeng.socialize;

import android.app.Dialog;

public final class Config {

    public static boolean IsToastTip = true;
    public static Dialog dialog;

    private Config() {
    }
}
