/*
 * Adapts the RennClient login flow to the LoginPlatform interface. The constructor registers a
 * private listener on the client from RennClient.getInstance, and login starts the client's login
 * from the stored activity. The listener turns success into a LoginResult for the optional
 * LoginCallback, or reports a cancel through onError.
 */
package com.elnoren.mobile.login.renren;

import android.app.Activity;

import com.elnoren.mobile.login.thirdparty.LoginCallback;
import com.elnoren.mobile.login.thirdparty.LoginPlatform;
import com.elnoren.mobile.login.thirdparty.LoginResult;
import com.fanzhou.util.AppUtils;
import com.renn.rennsdk.RennClient;

public class RennLoginPlatform implements LoginPlatform {
    private RennClient client;
    private LoginCallback loginCallback;
    private Activity activity;

    private class RennLoginListener implements RennClient.LoginListener {
        @Override
        public void onLoginSuccess() {
            AppUtils.handleLoginSuccess(activity);
            String token = client.getAccessToken().accessToken;
            long expireTime = client.getAccessToken().expiresIn;
            LoginResult result = new LoginResult();
            result.setUid("" + client.getUid());
            result.setAccessToken(token);
            // expiresIn is treated as seconds and turned into an absolute time in milliseconds;
            // for example, 3600 becomes now plus 3,600,000.
            result.setExpireTime(System.currentTimeMillis() + expireTime * 1000);
            result.setLoginType(3);
            // No callback is required; without one the result is dropped.
            if (loginCallback != null) {
                loginCallback.onSuccess(result);
            }
        }


        @Override
        public void onLoginCanceled() {
            if (loginCallback != null) {
                loginCallback.onError("登录出错");
            }
        }
    }

    public RennLoginPlatform(Activity activity) {
        this.activity = activity;
        RennClient.LoginListener loginListener = new RennLoginListener();
        client = RennClient.getInstance(activity);
        // Registered in the constructor, before any login call, so the listener is in place when a
        // login completes.
        client.setLoginListener(loginListener);
    }

    @Override
    public void login() {
        client.login(activity);
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

}
