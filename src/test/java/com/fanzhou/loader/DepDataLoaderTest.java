package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TData;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The loaders fetch the address their callers put in the arguments ("url", or "apiUrl" for
 * DataLoader), with GET or with the caller's multipart form, and hand back the parsed answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DepDataLoaderTest {

    private static final String VERIFY = "http://passport.example/api/verifyIncodeUrl";

    @Test
    public void loadersFetchTheirArgumentsAddress() throws Exception {
        // Must run before any request; start returns early once the server exists, so other tests
        // calling it again do not bind a second one.
        backend.Backend.start();
        Context context = RuntimeEnvironment.getApplication();

        Bundle get = new Bundle();
        get.putString("url", VERIFY + "?uid=1001&invitecode=YQ100");
        TData<String> joined = new DepDataLoader<String>(context, get, String.class, false).loadInBackground();
        assertEquals(1, joined.getResult());
        assertTrue(joined.getMsg().contains("示例大学"));

        Bundle post = new Bundle();
        post.putString("apiUrl", VERIFY);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("invitecode", new StringBody("YQ999", StandardCharsets.UTF_8));
        Result refused = new com.fanzhou.loader.support.DataLoader(context, post, entity).loadInBackground();
        assertEquals(0, refused.getStatus());
        assertEquals("邀请码无效", refused.getMessage());
    }
}
