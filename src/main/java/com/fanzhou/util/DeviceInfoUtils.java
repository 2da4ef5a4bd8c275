package com.fanzhou.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报用的渠道、设备、系统和应用参数。
 */
public class DeviceInfoUtils {

    /** 渠道取清单 meta-data 里的 UMENG_CHANNEL，没有时为空串。 */
    public static List<NameValuePair> getChannelParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String channel = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
        params.add(new BasicNameValuePair("channel", channel));
        return params;
    }

    public static List<NameValuePair> getDeviceParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
        params.add(new BasicNameValuePair("model", Build.MODEL));
        params.add(new BasicNameValuePair("deviceId",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        return params;
    }

    public static List<NameValuePair> getSystemParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        return params;
    }

    public static List<NameValuePair> getAppParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("package", context.getPackageName()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.add(new BasicNameValuePair("versionName", info.versionName));
            params.add(new BasicNameValuePair("versionCode", String.valueOf(info.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            params.add(new BasicNameValuePair("versionName", AppConfig.VERSION));
        }
        return params;
    }
}
