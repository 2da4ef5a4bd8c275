package com.fanzhou.util;

import android.content.Context;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 把异常换成给用户看的提示。
 */
public class ErrorUtils {

    public static String getErrorMessage(Context context, Exception e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof IOException) {
            return context != null && HttpUtils.isNetworkAvailable(context) ? "网络连接失败，请稍后重试" : "网络不可用，请检查网络设置";
        }
        if (e instanceof JSONException || e instanceof JsonParseException) {
            return "数据解析失败";
        }
        return "数据加载失败了";
    }
}
