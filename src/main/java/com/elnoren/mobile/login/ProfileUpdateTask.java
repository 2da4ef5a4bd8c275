/*
 * Sends the user's profile edits to the server on a background task and turns the JSON reply into
 * a TMsg. Arguments are positional and paired with NAMES by index; the user id slot can be filled
 * from a UserInfo set earlier through setUserInfo. A request or parse failure never throws to the
 * caller; it comes back as result 0 with a network error message.
 */
package com.elnoren.mobile.login;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存个人信息。参数按位置：昵称、手机、姓名、邮箱、验证码、用户 id、性别、院系。
 * 结果 1 为成功，2 为修改手机需要验证码，其他为失败（带错误信息）。
 */
public class ProfileUpdateTask extends MyAsyncTask<String, Void, TMsg<String>> {
    /**
     * Form keys, in the same positional order as the arguments to doInBackground.
     */
    private static final String[] NAMES = {"nick", "phone", "realName", "email", "checkCode", "uid", "sex", "dept"};
    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected TMsg<String> doInBackground(String... params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // When the uid slot (index 5) is null, the id of the UserInfo set earlier is written into
        // the argument array before the pairs are built, so setUserInfo has to come before
        // execution for this to work.
        if (params.length > 5 && params[5] == null && userInfo != null) {
            params[5] = userInfo.getId();
        }
        // Stops at whichever array is shorter, so extra arguments are ignored and a short array
        // just sends fewer fields.
        for (int i = 0; i < NAMES.length && i < params.length; i++) {
            // Null arguments are left out of the form; for example, a null phone sends no "phone"
            // key at all.
            if (params[i] != null) {
                pairs.add(new BasicNameValuePair(NAMES[i], params[i]));
            }
        }
        TMsg<String> result = new TMsg<String>();
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.updateUser(pairs), true));
            result.setResult(json.optInt("result"));
            result.setMsg(json.optString("msg"));
            // An absent errorMsg key gives null rather than an empty string.
            result.setErrorMsg(json.optString("errorMsg", null));
        } catch (Exception e) {
            // Any exception, from the request or from parsing the reply as JSON, ends up here.
            result.setResult(0);
            result.setErrorMsg("网络出错了，请稍后重试");
        }
        return result;
    }
}
