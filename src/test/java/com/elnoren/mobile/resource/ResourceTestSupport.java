package com.elnoren.mobile.resource;

import android.app.Application;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the resources part: fresh singletons (they outlive Robolectric's application),
 * a signed-in user, and the server's copy of his library.
 */
public final class ResourceTestSupport {

    private ResourceTestSupport() {
    }

    /** A fresh app with the backend running, zhangsan signed in and an empty server library. */
    public static Application signedIn() throws Exception {
        for (Class<?> c : new Class<?>[]{ResourceDao.class, BaseDao.DbHelper.class, FolderTreeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = AccountTestSupport.freshApp();
        backend.ResourcesHandler.LIBRARIES.clear();
        backend.ResourcesHandler.READS.clear();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        return app;
    }

    /** The user's library as the server lists it. */
    public static List<Resource> serverLibrary() {
        List<Resource> list = new ArrayList<Resource>();
        ResourceParser.parse(HttpUtils.getContent(ApiUrls.getSubscribeUrlAlt(), true), list, null);
        return list;
    }
}
