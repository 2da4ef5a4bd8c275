/*
 * A Robolectric test exercises ResourceCloudService through its binder, taken straight from onBind
 * on a service that Robolectric set up. A resource is inserted into the local ResourceDao and sent
 * with addResource. Once it has an id, the server library and the local row are checked.
 * removeCloudResource must then take its key off the server.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the library screens add or remove locally reaches the server through the cloud
 * service; an added resource takes the id the server gives it, by which it is removed later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceCloudServiceTest {

    @Test
    public void addAndRemoveReachTheServer() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        UserInfo user = AccountManager.getInstance(app).getCurrentUser();
        ResourceCloudService service = Robolectric.setupService(ResourceCloudService.class);
        ResourceCloudService.CloudServiceBinder binder =
                (ResourceCloudService.CloudServiceBinder) service.onBind(new Intent(app, ResourceCloudService.class));

        // The resource starts with no id; the service giving it one marks the add as done.
        final Resource special = new Resource();
        special.setCataid("100000001");
        special.setKey("1_s777");
        special.setContent("{\"name\":\"新专题\"}");
        special.setOwner(user.getId());
        special.setUnitId(user.getUnitId());
        ResourceDao.getInstance(app).insert(special);
        binder.addResource(special);
        AccountTestSupport.settle(() -> special.getId() != null);
        assertTrue(ResourceTestSupport.serverLibrary().contains("1_s777"));
        // The local row, read back by user, key and cataid, must carry the same id the add
        // produced, so a later remove can find it by that id.
        assertEquals(special.getId(), ResourceDao.getInstance(app).getResource(user, "1_s777", "100000001").getId());

        binder.removeCloudResource(special);
        // serverLibrary can throw on a failed request or bad JSON. The lambda turns that into
        // false, so a failed read counts as not yet removed.
        AccountTestSupport.settle(() -> {
            try {
                return !ResourceTestSupport.serverLibrary().contains("1_s777");
            } catch (Exception e) {
                return false;
            }
        });
        // The check is repeated outside the lambda so that a failure is reported as an assertion.
        assertFalse(ResourceTestSupport.serverLibrary().contains("1_s777"));
    }
}
