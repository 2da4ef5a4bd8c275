package com.elnoren.mobile.notify;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the notices part: a notice sent on the stand-in backend as one user to others,
 * the way the notice editor posts it.
 */
public final class NoticeTestSupport {

    private NoticeTestSupport() {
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
}
