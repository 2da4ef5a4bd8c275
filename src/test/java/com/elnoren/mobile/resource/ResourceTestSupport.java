package com.elnoren.mobile.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Test helper for the resources part: fresh singletons (they outlive Robolectric's application),
 * a signed-in user, and the server's copy of his library.
 */
public final class ResourceTestSupport {

    private ResourceTestSupport() {
    }

    /** A fresh app with the backend running and zhangsan signed in. */
    public static Application signedIn() throws Exception {
        for (Class<?> c : new Class<?>[]{ResourceDao.class, BaseDao.DbHelper.class, FolderTreeManager.class,
                com.elnoren.mobile.resource.dao.ResourceLogDao.class, com.elnoren.mobile.rss.dao.RssCollectionsDao.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = AccountTestSupport.freshApp();
        // Each test starts from the seeded libraries; the server runs from the JVM's own class loader.
        Class<?> handler;
        try {
            handler = Class.forName("backend.ResourcesHandler", true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            handler = Class.forName("backend.ResourcesHandler");
        }
        synchronized (handler) {
            for (String store : new String[]{"LIBRARIES", "READS", "PRAISES"}) {
                java.lang.reflect.Field f = handler.getDeclaredField(store);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(null)).clear();
            }
        }
        // freshApp makes the account binder the answer to every bind; the library binds its own service.
        Intent cloud = new Intent(app, ResourceCloudService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloud,
                new ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(cloud));
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        return app;
    }

    /** The main tabs opened on the personal tab, with its library listed; the tab's fragment. */
    public static MyAndFriendsSubDataFragment personalTab(Application app) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB_TAG, "tabPersonal"))
                .setup().get();
        MyAndFriendsSubDataFragment tab = (MyAndFriendsSubDataFragment)
                main.getSupportFragmentManager().findFragmentByTag("tabPersonal");
        ListView list = (ListView) tab.getView().findViewById(com.elnoren.mobile.R.id.listView);
        AccountTestSupport.settle(() -> row(list, "tushu") >= 0);
        return tab;
    }

    /** The list position of the resource with this key, or -1. */
    public static int row(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Resource && key.equals(((Resource) item).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /** The next activity the given one starts, waiting for background work to start it. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        AccountTestSupport.settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Adds a resource to a library on the server (uid "" is the signed-in user's), as a web page adds it. */
    public static void addToLibrary(String uid, String cataid, String key, String content) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("cataid", cataid));
        form.add(new BasicNameValuePair("key", key));
        form.add(new BasicNameValuePair("content", content));
        HttpUtils.request(ApiUrls.addExternalSubscribe(uid, 0, 0), form);
    }

    /** The keys of the user's library as the server lists it (folders and the rest). */
    public static List<String> serverLibrary() throws Exception {
        JSONObject json = new JSONObject(HttpUtils.getContent(ApiUrls.getSubscribeUrlAlt(), true));
        List<String> keys = new ArrayList<String>();
        for (String name : new String[]{"customFolderList", "channelList"}) {
            JSONArray array = json.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                keys.add(array.getJSONObject(i).getString("key"));
            }
        }
        return keys;
    }

    /** Taps a view as a user can: it must be shown and have a size. */
    public static void tap(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(view + " shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** The button with this text under root (e.g. a dialog's decor view), or null. */
    public static Button button(View root, CharSequence text) {
        if (root instanceof Button && text.toString().equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row shown at a list position. */
    public static View shownRow(ListView list, int position) throws InterruptedException {
        return com.elnoren.mobile.group.GroupTestSupport.row(list, position);
    }

    /** Drags a finger over the list from right to left along the row, as a user swipes it. */
    public static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float from = list.getWidth() - 10;
        float to = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
