/*
 * Settles the startup login state once. A guest, or a failed bind, finishes at once with all
 * nulls; otherwise it binds AccountService, starts a login for the saved unit and user, and waits
 * for the service's user-loaded or login-result callback. finish runs at most once, unbinds
 * through cancel and then notifies every registered LoginCallback. Listeners should be added
 * before load, since a guest finishes synchronously inside it.
 */
package com.elnoren.mobile.main.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.LoginTask.LoginCallback;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时载入登录信息：保存过账号时通过 AccountService 重新登录，游客直接结束。
 * 结束时把用户、单位和登录结果（结果要求打开网页时带出网页入口）交给监听者；登录失败时用户为 null。
 */
public class LoginInfoLoader implements ServiceConnection, com.elnoren.mobile.login.ui.LoginCallback {

    private final Context context;
    private final List<LoginCallback> listeners = new ArrayList<LoginCallback>();
    private AccountService.AccountBinder binder;
    private boolean bound;
    private boolean finished;

    public LoginInfoLoader(Context context) {
        this.context = context;
    }

    public void addListener(LoginCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginCallback listener) {
        listeners.remove(listener);
    }

    public void load() {
        AccountManager accountManager = AccountManager.getInstance(context);
        if (accountManager.isGuest()) {
            finish(null, null, null);
            return;
        }
        // BIND_AUTO_CREATE creates the service if needed; a false return means no connection will
        // come, so the load ends here.
        bound = context.bindService(new Intent(context, AccountService.class), this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            finish(null, null, null);
        }
    }

    /**
     * Can be called more than once: each cleanup step runs only while its binder or bound flag is
     * still set, and marking finished makes later connections and callbacks no-ops.
     */
    public void cancel() {
        finished = true;
        if (binder != null) {
            binder.removeLoginListener(this);
            binder = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The connection can arrive after cancel; the finished flag stops a login from being
        // started then.
        if (finished) {
            return;
        }
        binder = (AccountService.AccountBinder) service;
        binder.addLoginListener(this);
        AccountManager accountManager = AccountManager.getInstance(context);
        UserInfo user = accountManager.getCurrentUser();
        // Account type 0 is set on the current user before the login starts.
        user.setAccountType(0);
        binder.startLoginTask(context, accountManager.getCurrentUnit(), user);
        // If the service has no running login task, no callback will arrive, so the load finishes
        // with nulls.
        if (!binder.isLoginTaskRunning(0)) { // 没有网络
            finish(null, null, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
        finish(userInfo, unitInfo, AccountManager.getInstance(context).getLoginResult());
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        // A result with status code -5 is flagged to show the client tool icon before listeners
        // see it; every login result finishes with a null user and unit.
        if (loginResult != null && loginResult.getStatusCode() == -5) {
            loginResult.setShowUseClientToolIcon(true);
        }
        finish(null, null, loginResult);
    }

    private void finish(UserInfo userInfo, UnitInfo unitInfo, LoginResult viewerConfig) {
        if (finished) {
            return;
        }
        // cancel sets finished before the listeners run, so a callback arriving during
        // notification is ignored.
        cancel();
        // Iterates over a copy so a listener may remove itself from inside onLoadFinished.
        for (LoginCallback listener : new ArrayList<LoginCallback>(listeners)) {
            listener.onLoadFinished(userInfo, unitInfo, viewerConfig);
        }
    }
}
