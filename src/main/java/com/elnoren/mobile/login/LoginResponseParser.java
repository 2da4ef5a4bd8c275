/*
 * Performs a login over HTTP and turns the JSON reply into a LoginResult. login builds the URL
 * from the unit and user. requestResponse fetches it with optional retries, and parseLoginResult
 * fills in the result code. On success it also fills the user and unit; otherwise it fills the
 * error code and message, plus a URL and toolbar type for code -5. Network and parse failures are
 * recorded on, or simply left out of, the returned LoginResult rather than thrown.
 */
package com.elnoren.mobile.login;

import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseParser {
    /**
     * The counter belongs to the instance and goes down on every attempt while positive, even
     * successful ones. The budget set by setRetryCount is therefore shared by later logins on the
     * same parser.
     */
    private int retryCount;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public LoginResult login(UnitInfo unit, UserInfo user) {
        // A null unit or user gives null, not a LoginResult, so callers must check for it.
        if (unit == null || user == null) {
            return null;
        }

        String url = ApiUrls.getLoginUrl(unit, user);
        return loginByUrl(url);
    }

    public LoginResult loginByUrl(String url) {
        LoginResult result = new LoginResult();
        String response = requestResponse(url, result);
        parseLoginResult(response, result);
        return result;
    }

    private String requestResponse(String url, LoginResult result) {
        Map<String, String> map;
        String response = null;
        try {
            map = HttpUtils.getResponseMap(url, true);
            // When the body is empty, the HTTP status becomes the error code. A non-numeric status
            // makes Integer.valueOf throw, which the catch below treats like a failed request.
            if (map != null) {
                response = map.get("response");
                String status = map.get("status");
                if (TextUtils.isEmpty(response)) {
                    result.setErrorCode(Integer.valueOf(status));
                }
            }
            if(retryCount>0){
                retryCount--;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The exception stays on the result even if a later retry succeeds, because every
            // attempt shares this LoginResult. Attempts total up to retryCount + 1. For example,
            // with a count of 2 and three failures, the count goes 2, 1, 0 and the third failure
            // returns null.
            result.setException(e);
            // 请求出错时按剩余次数重试
            if(retryCount>0){
                retryCount--;
                return requestResponse(url,result);
            }
        }
        return response;
    }

    private void parseLoginResult(String response, LoginResult result) {
        // A null or empty response leaves the result as created, with only any error code or
        // exception set above.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                result.setResult(root.optInt("result"));
                // On success, fid sets both the user's unitId and the unit's id, so the two
                // objects refer to the same unit.
                if (result.getResult() == 1) {
                    JSONObject msg = root.optJSONObject("msg");
                    if (msg != null) {
                        UserInfo user = new UserInfo();
                        user.setCxId(msg.optString("cxid"));
                        user.setId(msg.optString("uid"));
                        user.setEmail(msg.optString("email"));
                        user.setPhone(msg.optString("phone"));
                        user.setRealName(msg.optString("name"));
                        user.setRoleId(msg.optString("roleid"));
                        user.setNickName(msg.optString("nick"));
                        user.setDepartment(msg.optString("dept"));
                        user.setSex(msg.optInt("sex"));
                        user.setAvatarUrl(msg.optString("pic"));
                        user.setAccountType(msg.optInt("loginId"));
                        user.setUnitId(msg.optString("fid"));
                        user.setBoundAccount(msg.optInt("boundaccount"));
                        user.setRights(msg.optInt("rights"));
                        user.setType(msg.optInt("type"));
                        // The whole msg object is kept as the user's JSON string. AccountManager
                        // later reads accountInfo, rosterrights and imAccount from it.
                        user.setJsonString(msg.toString());
                        int type = msg.optInt("maintype");
                        user.setMainType(type);
                        // maintype 1 takes the login name from email; any other value takes it
                        // from phone.
                        if (type == 1) {
                            user.setName(msg.optString("email"));
                        } else {
                            user.setName(msg.optString("phone"));
                        }
                        user.setInvitecode(msg.optString("invitecode"));
                        user.setCodeInfo(msg.optString("codeInfo"));
                        user.setUnitConfig(msg.optString("unitConfig"));
                        user.setCodeInfos(msg.optString("codeInfos"));
                        user.setUnitConfigInfo(msg.optString("unitConfigInfo"));
                        user.setuName(msg.optString("uname"));

                        UnitInfo unit = new UnitInfo();
                        unit.setDxfid(msg.optString("dxfid"));
                        unit.setId(msg.optString("fid"));
                        unit.setName(msg.optString("schoolname"));
                        unit.setHomepageTitle(msg.optString("homepageTitle"));

                        result.setUserInfo(user);
                        result.setUnitInfo(unit);
                    }
                } else {
                    int errorcode = root.optInt("errorCode");
                    result.setErrorCode(errorcode);
                    String errorMsg = root.optString("errorMsg");
                    result.setErrorMsg(errorMsg);
                    // Error -5 may carry a msg object with a URL and a toolbarType, which defaults
                    // to 2 when absent.
                    if (errorcode == -5) {
                        JSONObject msg = root.optJSONObject("msg");
                        if (msg != null) {
                            result.setUrl(msg.optString("url"));
                            int toolbarType = msg.optInt("toolbarType", 2);
                            result.setToolbarType(toolbarType);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed. Fields set before the failure stay on the
                // result.
                e.printStackTrace();
            }
        }
    }
}
