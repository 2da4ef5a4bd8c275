/*
 * Covers the general viewer screen rather than single protocols. The first test starts the
 * backend, signs in and opens URL, then checks the loaded page, title updates, a storage round
 * trip and the session report the server records. The others check toolbar hiding, the exit
 * result, exit passing up to the opener, tel: links and a refresh held back while paused. Only the
 * first test starts the backend and signs in; the rest open the screen without them.
 */
package com.elnoren.mobile.webapp.ui;

import static com.elnoren.mobile.webapp.WebAppTestSupport.lastMessage;
import static com.elnoren.mobile.webapp.WebAppTestSupport.open;
import static com.elnoren.mobile.webapp.WebAppTestSupport.post;
import static com.elnoren.mobile.webapp.WebAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebAppTestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.WebappHandler;

/**
 * The web-app screen opens its page, runs the protocol a message from the page names and
 * answers the page, reports the page's session, and closes the way the page asks.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppViewerActivityTest {

    /**
     * Shared page address; reported matches the server's records against this exact string.
     */
    static final String URL = "http://apps.example/api/openCourse?uid=1001";

    @Test
    public void opensThePageAndRunsTheProtocolsThePagePosts() throws Exception {
        backend.Backend.start();
        WebAppTestSupport.login();
        final WebAppViewerActivity activity = open(WebAppViewerActivity.class, URL);

        // The web view's last load is the page URL itself, and the title starts as the one the
        // open helper puts in the params.
        assertEquals(URL, shadowOf(activity.getViewerFragment().getWebClient().getWebView()).getLastLoadedUrl());
        TextView title = (TextView) activity.findViewById(R.id.tvTitle);
        assertEquals("测试", title.getText().toString());

        post(activity, "CLIENT_SET_TITLE", "{\"title\":\"课程\"}");
        assertEquals("课程", title.getText().toString());

        // type 1 with key and value answers the page with the stored value.
        post(activity, "CLIENT_STORAGE", "{\"type\":1,\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", new JSONObject(lastMessage(activity, "CLIENT_STORAGE")).getString("value"));

        // The page's session is reported to the server when it comes to the front.
        assertTrue(waitFor(() -> reported(URL, 1)));
    }

    /**
     * Whether the server holds a report of this page with this action. The server runs on the JVM's
     * own copy of the backend classes (see Backend.start), not on this sandbox's copy, so its
     * reports are read from there.
     */
    static boolean reported(String url, int action) throws Exception {
        // Reflection is used throughout because objects from that loader cannot be cast to this
        // sandbox's types; url and action are read by field name from each event.
        Class<?> handler = Class.forName(WebappHandler.class.getName(), true, ClassLoader.getSystemClassLoader());
        // Iterates over a toArray copy of EVENTS rather than the list itself.
        for (Object e : ((List<?>) handler.getField("EVENTS").get(null)).toArray()) {
            if (url.equals(e.getClass().getField("url").get(e)) && e.getClass().getField("action").getInt(e) == action) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void toolbarAndExitProtocolsDriveTheScreen() throws Exception {
        WebAppViewerActivity activity = open(WebAppViewerActivity.class, URL);
        // toolbarType 0 hides the title bar view.
        post(activity, "CLIENT_TOOLBAR_TYPE", "{\"toolbarType\":0}");
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());

        post(activity, "CLIENT_EXIT_WEBAPP", "");
        assertTrue(activity.isFinishing());
        // Exit finishes with RESULT_OK and names the protocol in a protocalName extra, which the
        // opener reads in the next test.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("CLIENT_EXIT_WEBAPP", result.getStringExtra("protocalName"));
    }

    @Test
    public void aPageClosedByTheExitProtocolClosesThePageThatOpenedIt() throws Exception {
        WebAppViewerActivity activity = open(WebAppViewerActivity.class, URL);
        post(activity, "CLIENT_OPEN_URL", "{\"url\":\"http://apps.example/api/microVideo?uid=1001\",\"title\":\"视频\"}");
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), child.getComponent().getClassName());
        // The child's result carries that same extra, so the opener finishes too, closing the
        // chain of screens.
        shadowOf(activity).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("protocalName", "CLIENT_EXIT_WEBAPP"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTelephoneLinkOnThePageOpensTheDialer() throws Exception {
        WebAppViewerActivity activity = open(WebAppViewerActivity.class, URL);
        android.webkit.WebView webView = activity.getViewerFragment().getWebClient().getWebView();
        // The client claims the tel: link by returning true, so the web view does not load it, and
        // starts a dial intent with the same URI.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void aSubscriptionElsewhereRefreshesThePageWhenItComesBack() throws Exception {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(URL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class)
                .putExtra("webViewerParams", params);
        // Built through a controller rather than the helper so it can be paused and resumed
        // directly; no title is set here.
        ActivityController<WebAppViewerActivity> controller = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup();
        controller.pause();
        // While paused, the posted bus value gives no refresh trigger; resuming then sends one
        // whose type is 1.
        ToolbarEventBus.getInstance().post(1);
        assertEquals(null, lastMessage(controller.get(), "CLIENT_REFRESH_EVENT"));
        controller.resume();
        assertEquals(1, new JSONObject(lastMessage(controller.get(), "CLIENT_REFRESH_EVENT")).getInt("type"));
    }
}
