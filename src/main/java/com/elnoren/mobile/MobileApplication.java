/*
 * Extends BaseApplication to set up the image loader at start and to track services by class name;
 * onExit and restartApp both stop every tracked service before leaving or relaunching.
 */
package com.elnoren.mobile;

import android.content.Context;
import android.content.Intent;

import com.elnoren.core.BaseApplication;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 应用：启动时设置图片加载器；记下启动过的后台服务（registerService），退出或重启时一并停止；restartApp 退出后回到启动界面。
 */
public class MobileApplication extends BaseApplication {

    /**
     * A LinkedHashSet drops repeated names and stops the services in the order they were first
     * registered.
     */
    private final Set<String> services = new LinkedHashSet<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader2.getInstance().init(this);
    }

    /** 记下一个启动过的服务（类名），退出时停止它 */
    public void registerService(String serviceName) {
        services.add(serviceName);
    }

    private void stopServices() {
        for (String name : services) {
            // The intent is built with setClassName(this, name), so each name must be a full class
            // name within this package.
            stopService(new Intent().setClassName(this, name));
        }
    }

    @Override
    public void onExit() {
        stopServices();
        super.onExit();
    }

    /** 退出登录后重新启动：停止服务，清掉所有界面，回到启动界面 */
    public void restartApp(Context context) {
        stopServices();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK together with CLEAR_TASK removes every existing activity of the task before the
        // launch activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
