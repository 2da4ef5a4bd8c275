package com.elnoren.mobile.notify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.ChildStackFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticeDetailFragment;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the notices part: a notice sent on the stand-in backend as one user to others,
 * the way the notice editor posts it.
 */
public final class NoticeTestSupport {

    private static ActivityController<MainTabActivity> mainScreen;

    private NoticeTestSupport() {
    }

    /** Taps the view as a finger does: only a view shown on screen with a size can be tapped. */
    public static void tap(android.view.View view) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("not shown with a size: " + view);
        }
        view.performClick();
    }

    /** Taps the list's row at the position, scrolled into view; it must be shown with a size. */
    public static void tapItem(android.widget.AdapterView<?> list, int position) throws InterruptedException {
        android.view.View row = com.elnoren.mobile.group.GroupTestSupport.row(list, position);
        if (row == null || !row.isShown() || row.getWidth() <= 0 || row.getHeight() <= 0) {
            throw new AssertionError("row " + position + " not shown with a size");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Empties the stand-in server's notices and comments, for a test that counts them. */
    public static void clear() throws Exception {
        backend.Backend.start();
        for (String store : new String[]{"NOTICES", "REPLIES"}) {
            java.lang.reflect.Field f = handler().getDeclaredField(store);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
    }

    /** The stand-in server's notices handler, as the JVM's own class loader holds it. */
    private static Class<?> handler() throws ClassNotFoundException {
        return Class.forName("backend.NoticesHandler", true, ClassLoader.getSystemClassLoader());
    }

    /** A store of the stand-in server (a static field of one of its handlers), as its class loader holds it. */
    public static Object store(String handler, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName("backend." + handler, true, ClassLoader.getSystemClassLoader())
                .getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The notice with this title among the list, or null. */
    public static NoticeInfo find(List<NoticeInfo> notices, String title) {
        for (NoticeInfo n : notices) {
            if (title.equals(n.getTitle())) {
                return n;
            }
        }
        return null;
    }

    /** Sends the notice as fromUid and returns its id. */
    public static int send(String fromUid, String toUids, String title, String content) throws Exception {
        return send(fromUid, toUids, title, content, "");
    }

    /** Sends the notice with its attachments (the JSON list the editor posts) and returns its id. */
    public static int send(String fromUid, String toUids, String title, String content, String attachment)
            throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("attachment", attachment));
        form.add(new BasicNameValuePair("touids", toUids));
        form.add(new BasicNameValuePair("title", title));
        form.add(new BasicNameValuePair("content", content));
        String answer = HttpUtils.post(ApiUrls.sendNoticeUrl() + "?uid=" + fromUid, form);
        return new JSONObject(answer).getJSONObject("data").getInt("id");
    }

    /** Taps the shown row of the list that holds text. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ChatTestSupport.withText(row, text) != null) {
                assertTrue(text + " is not shown with a size", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The signed-in user's main screen, on the 消息 tab, taps its 通知 row and returns the notice
     * list it opens in the tab once the list holds title.
     */
    public static NoticeListFragment openNotices(Application app, String title) throws Exception {
        ChatTestSupport.imLogin(com.elnoren.mobile.login.AccountManager.getInstance(app).getCurrentUserId());
        // the screen a test before left open would still take the app's events (EventBus outlives a test)
        if (mainScreen != null) {
            mainScreen.pause().stop();
        }
        mainScreen = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
        MainTabActivity main = mainScreen.get();
        tap(main.findViewById(R.id.rbTabMessage));
        ChildStackFragment tab = (ChildStackFragment) main.getSupportFragmentManager().findFragmentByTag("tabMessage");
        // the chats of earlier tests stay on the stand-in, so the row may lie below them: scrolled to as a user does
        // groups of earlier tests that were dissolved leave the list in the background: tapped once it holds still
        int[] seen = {-1, 0};
        AccountTestSupport.settle(() -> {
            int row = noticesRow(tab);
            seen[1] = row >= 0 && row == seen[0] ? seen[1] + 1 : 0;
            seen[0] = row;
            return seen[1] >= 5;
        });
        AccountTestSupport.tapRow((ListView) tab.getTopFragment().getView().findViewById(R.id.listView), noticesRow(tab));
        AccountTestSupport.settle(() -> tab.getTopFragment() instanceof NoticeListFragment
                && find(((NoticeListFragment) tab.getTopFragment()).items, title) != null);
        return (NoticeListFragment) tab.getTopFragment();
    }

    /** The position of the 通知 row in the tab's messages list, or -1. */
    private static int noticesRow(ChildStackFragment tab) {
        if (tab.getTopFragment() == null || tab.getTopFragment().getView() == null) {
            return -1;
        }
        ListView messages = (ListView) tab.getTopFragment().getView().findViewById(R.id.listView);
        for (int i = 0; i < messages.getCount(); i++) {
            Object item = messages.getItemAtPosition(i);
            if (item instanceof ConversationInfo && "通知".equals(((ConversationInfo) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the notice under title from the notice list, as a tap on its row does. */
    public static NoticeBodyActivity openFromList(NoticeListFragment list, String title) {
        tapRow(list.listView, title);
        return Robolectric.buildActivity(NoticeBodyActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** Posts a comment on the notice as uid, as the comment editor does, and returns its id. */
    public static int comment(String uid, int noticeId, String content) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("content", content));
        String answer = HttpUtils.post("http://learn.example/api/getNoticeReplyUrl?noticeId=" + noticeId
                + "&uid=" + uid, form);
        return new JSONObject(answer).getJSONObject("data").getInt("replyId");
    }

    /** Opens the notice screen as a row of the notice list does (extra "noticeId"). */
    public static NoticeDetailFragment open(Application app, int id) {
        NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class,
                new Intent(app, NoticeBodyActivity.class).putExtra("noticeId", id)).setup().get();
        return (NoticeDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("notice_body");
    }

    /** The notice as uid reads it from the stand-in backend. */
    public static JSONObject detail(String uid, int id) throws Exception {
        return new JSONObject(HttpUtils.get("http://learn.example/api/getNoticeDetailUrl?uid=" + uid
                + "&noticeId=" + id)).getJSONObject("msg");
    }

    /**
     * What the reward server tied the red packet to ("attachs" JSON), or null. The stand-in server
     * runs from the JVM's own class loader, so its store is read there.
     */
    public static String redPacketTie(String packetId) throws Exception {
        AccountTestSupport.settle(() -> tieOf(packetId) != null);
        return tieOf(packetId);
    }

    @SuppressWarnings("unchecked")
    private static String tieOf(String packetId) {
        try {
            java.lang.reflect.Field f = handler().getDeclaredField("RED_PACKETS");
            f.setAccessible(true);
            synchronized (f.getDeclaringClass()) {
                return ((java.util.Map<String, String>) f.get(null)).get(packetId);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
