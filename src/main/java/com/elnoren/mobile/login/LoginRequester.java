/*
 * Two static helpers for account requests; requestResult hands the URL to
 * LoginResponseParser.loginByUrl, while requestDocument parses result and msg itself.
 */
package com.elnoren.mobile.login;

import com.fanzhou.scholarship.document.StatusResult;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * 请求账号类接口（如验证、绑定邮箱），读回 result 和提示。
 */
public class LoginRequester {

    /** 以登录接口的格式读回结果，getStatus() 为 1 表示成功 */
    public static LoginResult requestResult(String url) {
        return new LoginResponseParser().loginByUrl(url);
    }

    /** 读回状态和提示；请求失败时状态为 0 */
    public static StatusResult requestDocument(String url) {
        StatusResult status = new StatusResult();
        try {
            // Any request or JSON failure is caught below.
            JSONObject json = new JSONObject(HttpUtils.getString(url, true));
            status.setStatus(json.optInt("result"));
            // msg falls back to errorMsg, and to "" when both are missing.
            status.setMsg(json.optString("msg", json.optString("errorMsg")));
        } catch (Exception e) {
            // On failure the message stays unset.
            status.setStatus(0);
        }
        return status;
    }
}
