/*
 * Completes a WeChat or QQ login after third-party authorization. The media chosen at
 * construction, not the platform argument, picks the branch, and userMap holds the earlier token
 * data. Each branch turns both maps into JSON with Gson and stores token and id values in the
 * LoginFragment's pending fields. It then signs a digest of id or token, current time and a fixed
 * suffix, builds the platform login URL and opens it through openWebLogin. Errors, cancellations
 * and other media do nothing.
 */
package com.elnoren.mobile.login.ui;

import com.android.common.utils.JsonUtil;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.fanzhou.util.DigestUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyAuthListener implements UMAuthListener {

    final LoginFragment loginFragment;
    final SHARE_MEDIA media;
    final Map userMap;

    ThirdPartyAuthListener(LoginFragment loginFragment, SHARE_MEDIA media, Map userMap) {
        this.loginFragment = loginFragment;
        this.media = media;
        this.userMap = userMap;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        String uuid = "";
        switch (media) {
            case WEIXIN:
                // Gson serializes the raw Map so JsonUtil can read its access_token key; a parse
                // failure is only printed and leaves pendingAccountName as it was.
                if (userMap != null) {
                    String weixin = new Gson().toJson(userMap);
                    try {
                        JSONObject object = new JSONObject(weixin);
                        loginFragment.pendingAccountName = JsonUtil.getString(object, "access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (data != null) {
                    Gson gson = new Gson();
                    String weixin = gson.toJson(data);
                    try {
                        JSONObject object = new JSONObject(weixin);
                        // The unionid is kept as pendingNote and is also the uid in the signed
                        // text, which is uid, then formatted time, then the suffix, before
                        // digesting.
                        uuid = JsonUtil.getString(object, "unionid");
                        loginFragment.pendingNote = uuid;
                        String uid = uuid;
                        String currentTime = ChatDateUtil.formatTime(System.currentTimeMillis());
                        String inf = uid + currentTime + "WEIXIN_SIGN_KEY_PLACEHOLDER";
                        inf = DigestUtil.digest(inf);
                        // pendingAccountName comes from userMap above; if userMap was null it
                        // holds whatever value the fragment had before.
                        String url = ApiUrls.getWeixinLoginUrl(loginFragment.pendingAccountName, uid, "", "", inf);
                        loginFragment.openWebLogin(url, SHARE_MEDIA.WEIXIN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case QQ:
                if (userMap != null) {
                    Gson gson = new Gson();
                    String weixin = gson.toJson(userMap);
                    try {
                        JSONObject object = new JSONObject(weixin);
                        loginFragment.pendingAccountName = JsonUtil.getString(object, "access_token");
                        // For QQ, the token's expires_in value is stored in pendingPassword and
                        // later sent as the second URL argument.
                        loginFragment.pendingPassword = JsonUtil.getString(object, "expires_in");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (data != null) {
                    Gson gson = new Gson();
                    String qq = gson.toJson(data);
                    try {
                        JSONObject object = new JSONObject(qq);
                        loginFragment.pendingUnitName = JsonUtil.getString(object, "openid");
                        String currentTime = ChatDateUtil.formatTime(System.currentTimeMillis());
                        // Unlike the WeChat branch, the QQ signature starts with the access token
                        // rather than the openid.
                        String inf = loginFragment.pendingAccountName + currentTime + "QQ_SIGN_KEY_PLACEHOLDER";
                        inf = DigestUtil.digest(inf);
                        String url = ApiUrls.getQqLoginUrl(loginFragment.pendingAccountName, loginFragment.pendingPassword, "", "", loginFragment.pendingUnitName, "", inf);
                        loginFragment.openWebLogin(url, SHARE_MEDIA.QQ);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }
}
