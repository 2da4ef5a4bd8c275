/*
 * Handles the page's third-party login request. It registers a fresh login callback on the web
 * client, keeps the retainStatus flag and opens the given login URL. The callback shows and hides
 * the loading helper around the login. After the user loads, it either reports status 1 back to
 * the page or returns to the main tab screen. release unregisters the callback before the base
 * release runs.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginProtocol extends BaseJsProtocol {

    private ThirdLoginCallback loginCallback;
    /**
     * From the request's retainStatus field: 1 keeps the user on the page and notifies it; any
     * other value, including a missing field, goes to the main tab screen.
     */
    private int retainStatus;

    public ThirdLoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_THIRD_LOGIN";
    }

    @Override
    public void handle(String jsonObject) {

        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                // The callback from an earlier request is removed first, so only one stays
                // registered at a time.
                if (loginCallback != null) {
                    webClient.removeLoginCallback(loginCallback);
                }
                loginCallback = new ThirdLoginCallback();
                webClient.addLoginCallback(loginCallback);
                JSONObject json = new JSONObject(jsonObject);
                String name = json.optString("name");
                String loginUrl = json.optString("loginUrl");
                retainStatus = json.optInt("retainStatus");
                if (webClient != null) {
                    webClient.openLoginUrl(activity, loginUrl, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        if (webClient != null && loginCallback != null) {
            webClient.removeLoginCallback(loginCallback);
        }
        super.release();
    }

    /**
     * Inner class so it can read retainStatus and the protocol's loadingHelper and activity.
     */
    public class ThirdLoginCallback implements com.elnoren.mobile.login.ui.LoginCallback {

        @Override
        public void onBeforeLoad() {
            if (loadingHelper != null) {
                loadingHelper.showLoading();
            }
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            if (loadingHelper != null) {
                loadingHelper.hideLoading();
            }
        }

        @Override
        public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
            if (loadingHelper != null) {
                // All post-login work sits inside the loadingHelper check, so without a helper
                // neither the event nor the navigation happens.
                loadingHelper.hideLoading();
                if (retainStatus == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 1);
                        sendEvent("CLIENT_THIRD_LOGIN", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(activity, MainTabActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing main tab screen and
                    // clears the screens above it instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
