package com.elnoren.mobile.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the resources part: fresh singletons (they outlive Robolectric's application),
 * a signed-in user, and the server's copy of his library.
 */
public final class ResourceTestSupport {

    private ResourceTestSupport() {
    }

    /** A fresh app with the backend running and zhangsan signed in. */
    public static Application signedIn() throws Exception {
        for (Class<?> c : new Class<?>[]{ResourceDao.class, BaseDao.DbHelper.class, FolderTreeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = AccountTestSupport.freshApp();
        // freshApp makes the account binder the answer to every bind; the library binds its own service.
        Intent cloud = new Intent(app, ResourceCloudService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloud,
                new ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(cloud));
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        return app;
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
}
