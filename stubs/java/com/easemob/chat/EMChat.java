/* Stand-in for the Easemob IM SDK (the IM service cannot be had): the SDK's set-up. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private boolean debugMode;
    private boolean autoLogin;
    private boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /** Received files are saved under the application's cache folder, pictures' thumbnails under its files. */
    public void init(Context context) {
        EMChatManager.getInstance().appContext = context.getApplicationContext();
        com.easemob.util.PathUtil.getInstance().initDirs(context.getApplicationContext());
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppInited() {
        this.appInited = true;
    }
}
