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

    /** Sends the notice as fromUid and returns its id. */
    public static int send(String fromUid, String toUids, String title, String content) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("touids", toUids));
        form.add(new BasicNameValuePair("title", title));
        form.add(new BasicNameValuePair("content", content));
        String answer = HttpUtils.post(ApiUrls.sendNoticeUrl() + "?uid=" + fromUid, form);
        return new JSONObject(answer).getJSONObject("data").getInt("id");
    }
}
