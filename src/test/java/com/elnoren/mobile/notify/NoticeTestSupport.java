package com.elnoren.mobile.notify;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticeDetailFragment;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the notices part: a notice sent on the stand-in backend as one user to others,
 * the way the notice editor posts it.
 */
public final class NoticeTestSupport {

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
    public static void tapItem(android.widget.AdapterView<?> list, int position) {
        list.setSelection(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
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
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("touids", toUids));
        form.add(new BasicNameValuePair("title", title));
        form.add(new BasicNameValuePair("content", content));
        String answer = HttpUtils.post(ApiUrls.sendNoticeUrl() + "?uid=" + fromUid, form);
        return new JSONObject(answer).getJSONObject("data").getInt("id");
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
