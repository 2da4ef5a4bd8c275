/*
 * Calls HttpUtils' static request helpers against the local server, started once for the whole
 * class, and reads the JSON answers. The same verify path receives its invite code by GET query,
 * by url-encoded form and by multipart form, so each body format must reach the same parameters;
 * an unknown path shows how a 404 answer comes back from get and from getResponseMap.
 */
package com.fanzhou.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests reach the stand-in backend as GET with a query, as a url-encoded form and as a
 * multipart form; an answer that is not 2xx is null for the text getters and kept with its status
 * by getResponseMap.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private static final String VERIFY = "http://passport.example/api/verifyIncodeUrl";

    @BeforeClass
    public static void startBackend() {
        backend.Backend.start();
    }

    /**
     * List.of gives an immutable list, so a helper that tried to add to or change it would throw.
     */
    private static List<NameValuePair> code(String code) {
        return List.of(new BasicNameValuePair("uid", "1001"), new BasicNameValuePair("invitecode", code));
    }

    @Test
    public void getFormAndMultipartReachTheServer() throws Exception {
        String query = VERIFY + "?" + HttpUtils.toQueryString(code("YQ100"));
        assertEquals(1, new JSONObject(HttpUtils.get(query)).getInt("result"));

        JSONObject form = new JSONObject(HttpUtils.post(VERIFY, code("YQ200")));
        assertEquals(1, form.getInt("result"));
        assertTrue(form.getString("msg").contains("示例图书馆"));

        JSONObject multipart = new JSONObject(HttpUtils.post(VERIFY, code("YQ999"), true, false));
        assertEquals(0, multipart.getInt("result"));
        assertEquals("邀请码无效", multipart.getString("errorMsg"));
    }

    @Test
    public void errorStatusIsNullOrKeptWithItsCode() throws Exception {
        String missing = "http://passport.example/api/noSuchPath";
        assertNull(HttpUtils.get(missing));
        // Unlike get, getResponseMap hands back the error answer: the status as the string 404 and
        // the body text under response.
        Map<String, String> answer = HttpUtils.getResponseMap(missing, true);
        assertEquals("404", answer.get("status"));
        assertTrue(answer.get("response").contains("no such path"));
    }

}
