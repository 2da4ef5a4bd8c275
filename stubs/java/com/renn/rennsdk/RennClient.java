/*
 * Stand-in for the Renren SDK (a sign-in service that can't be had): it signs in nobody; login()
 * ends in onLoginCanceled, and there is no access token or user id.
 */
package com.renn.rennsdk;

import android.content.Context;

public final class RennClient {

    public interface LoginListener {

        void onLoginSuccess();

        void onLoginCanceled();
    }

    /** The token of a signed-in user; this stand-in never has one. */
    public static final class AccessToken {
        public String accessToken;
        public long expiresIn;
    }

    private static final RennClient instance = new RennClient();

    private LoginListener loginListener;

    private RennClient() {
    }

    public static RennClient getInstance(Context context) {
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void login(Context context) {
        if (loginListener != null) {
            loginListener.onLoginCanceled();
        }
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public Long getUid() {
        return null;
    }
}
