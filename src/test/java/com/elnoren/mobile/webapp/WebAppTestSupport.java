package com.elnoren.mobile.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helper for the web-app part: opens a web-app screen on a page, hands it a message as the
 * page's JS bridge would, and reads the last message the screen sent to the page.
 */
public final class WebAppTestSupport {

    private WebAppTestSupport() {
    }

    /** Signs zhangsan (puid 1001) in. */
    public static void login() {
        UserInfo user = new UserInfo();
        user.setId("1001");
        user.setName("zhangsan");
        user.setRealName("张三");
        user.setLoginState(1);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentUser(user);
    }

    public static <T extends WebAppViewerActivity> T open(Class<T> type, String url) {
        Context context = RuntimeEnvironment.getApplication();
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle("测试");
        Intent intent = new Intent(context, type).putExtra("webViewerParams", params);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** What the page posts through androidjsbridge.postNotification(name, data). */
    public static void post(WebAppViewerActivity activity, String name, String data) {
        activity.getViewerFragment().new JsInterfaceBridge().postNotification(name, data);
        idle();
    }

    /** The data of the last jsBridge.trigger(name, data) sent to the page, or null when it was another message. */
    public static String lastMessage(WebAppViewerActivity activity, String name) throws Exception {
        String js = shadowOf(activity.getViewerFragment().getWebClient().getWebView()).getLastLoadedUrl();
        String prefix = "javascript:jsBridge.trigger(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        JSONArray args = new JSONArray("[" + js.substring(prefix.length(), js.length() - 1) + "]");
        return name.equals(args.getString(0)) ? args.optString(1, null) : null;
    }

    /** The page the web screen shows for a POST: PageLoadProtocol.loadPage posts the params' post parameters. */
    public static String postedPage(WebViewerParams params) throws java.io.IOException {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(params.getUrl()).openConnection();
        page.setDoOutput(true);
        page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        page.getOutputStream().write(params.getPostParas().getBytes());
        return new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks answer), at most 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
