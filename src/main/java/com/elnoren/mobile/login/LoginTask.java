/*
 * Logs in with saved credentials, or validates an old account when loginName is set. On a
 * successful login the user, carrying the request's password and login state 1, becomes
 * AccountManager's current user, and the unit becomes its current unit. Both are kept in fields
 * for the callback. onPostExecute calls taskCallback first, then callback with those fields (null
 * after a failed login or a validation) and the result if it is a LoginResult.
 */
package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

/**
 * 用保存的旧账号登录（用户名、密码、单位 sid），或验证旧账号：旧账号登录成功且手机号/邮箱与账号一致时验证通过。
 * 登录的结果交给 setCallback 的回调，验证的结果（TData，result 1 为通过）交给 setTaskCallback 的回调。
 */
public class LoginTask extends MyAsyncTask<LoginParams, Void, Object> {

    /** 登录（或启动时载入登录信息）完成：失败时用户为 null */
    public interface LoginCallback {
        void onLoadFinished(UserInfo userInfo, UnitInfo unitInfo, LoginResult viewerConfig);
    }

    private final Context context;
    private TaskCallback taskCallback;
    private LoginCallback callback;
    private UserInfo userInfo;
    private UnitInfo unitInfo;

    public LoginTask(Context context) {
        // Only the application context is kept, so the task does not hold the caller's Activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    public void executeTask(LoginParams[] params) {
        // Only params[0] is read.
        execute(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (taskCallback != null) {
            taskCallback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(LoginParams... params) {
        LoginParams p = params[0];
        // Validation returns TData, never a LoginResult, so callback then gets null config.
        if (p.getLoginName() != null) {
            return validate(p);
        }
        LoginResult result = login(p.getUsername(), p.getPassword(), p.getSid());
        if (result.getStatus() == 1) {
            userInfo = result.getUserInfo();
            // The password is set from the request onto the user object that is then saved.
            userInfo.setPassword(p.getPassword());
            userInfo.setLoginState(1);
            unitInfo = result.getUnitInfo();
            AccountManager accountManager = AccountManager.getInstance(context);
            accountManager.setCurrentUser(userInfo);
            accountManager.setCurrentUnit(unitInfo);
        }
        return result;
    }

    private LoginResult login(String name, String password, int sid) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setPassword(password);
        UnitInfo unit = new UnitInfo();
        unit.setId(String.valueOf(sid));
        // The unit carries only the sid and an empty dxfid.
        unit.setDxfid("");
        return new LoginResponseParser().login(unit, user);
    }

    private TData<String> validate(LoginParams p) {
        TData<String> data = new TData<String>();
        LoginResult result = login(p.getLoginName(), p.getLoginPassword(), p.getSchoolId());
        if (result.getStatus() != 1) {
            data.setResult(0);
            // An empty server message counts as none and gets the default text.
            data.setErrorMsg(result.getMessage() != null && result.getMessage().length() > 0 ? result.getMessage() : "账号验证失败");
            return data;
        }
        UserInfo user = result.getUserInfo();
        // The phone is compared when given, otherwise the email; both null never match, and a null
        // value on the user side makes equals false.
        boolean matched = p.getPhone() != null ? p.getPhone().equals(user.getPhone()) : p.getEmail() != null && p.getEmail().equals(user.getEmail());
        if (matched) {
            data.setResult(1);
            // On a match, the verified account's user id is carried back.
            data.setData(user.getId());
        } else {
            data.setResult(0);
            data.setErrorMsg("手机号或邮箱与账号不一致");
        }
        return data;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (taskCallback != null) {
            taskCallback.onPostExecute(result);
        }
        if (callback != null) {
            // After a failed login or a validation, userInfo and unitInfo are still null here.
            callback.onLoadFinished(userInfo, unitInfo, result instanceof LoginResult ? (LoginResult) result : null);
        }
    }
}
