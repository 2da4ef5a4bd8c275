/*
 * Holds one account type's login settings, plus the raw account JSON for fields without their own
 * member.
 */
package com.elnoren.mobile.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户 JSON 中 accountInfo 下某一类账号（cx_opac 图书馆、cx_fanya 泛雅）的登录信息。
 */
public class LoginAccountInfo {
    private int loginId;
    private String boundUrl;
    private String loginUrl;
    private String tipTitle;
    private String tipUname;
    private String tipPwd;
    /**
     * Raw account JSON, parsed anew on every getExtra call.
     */
    private String jsonString;

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public String getBoundUrl() {
        return boundUrl;
    }

    public void setBoundUrl(String boundUrl) {
        this.boundUrl = boundUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTipUname() {
        return tipUname;
    }

    public void setTipUname(String tipUname) {
        this.tipUname = tipUname;
    }

    public String getTipPwd() {
        return tipPwd;
    }

    public void setTipPwd(String tipPwd) {
        this.tipPwd = tipPwd;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /** 登录页上的说明 */
    public String getLoginNote() {
        return tipTitle;
    }

    /**
     * Same value as getTipUname.
     */
    public String getAccountHint() {
        return tipUname;
    }

    /**
     * Same value as getTipPwd.
     */
    public String getPasswordHint() {
        return tipPwd;
    }

    /** 账号 JSON 中的其他字段，没有时为空串 */
    public String getExtra(String key) {
        // Null or empty JSON returns "" without parsing.
        if (jsonString == null || jsonString.length() == 0) {
            return "";
        }
        try {
            // A missing key also gives "".
            return new JSONObject(jsonString).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** 泛雅账号保存的令牌 JSON */
    public String getToken() {
        String token = getExtra("token");
        // An empty token becomes null, so callers test for null only.
        return token.length() == 0 ? null : token;
    }
}
