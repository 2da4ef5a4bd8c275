/*
 * Downloads the subscription list on a worker thread, replaces the user's stored resources with
 * it, and reports the outcome to the hub's load callbacks. It picks the guest or signed-in URL
 * from the account state and lets the hub parse the response into resources and control entries.
 * On a result code of 1 it writes the resources, any app and RSS entries derived from them, and
 * the control table, all under the ResourceSyncManager class lock. Callbacks get onSuccess only
 * after those writes; any other code or any exception ends in onFailure.
 * ResourceHub.syncFromServer starts it after sending onStart.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.dao.AppInfoDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResControlDao;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

class RemoteResourceSyncTask implements Runnable {

    final ResourceHub hub;
    final Context context;
    final UserInfo user;

    RemoteResourceSyncTask(ResourceHub hub, Context context, UserInfo user) {
        this.hub = hub;
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        boolean guest = AccountManager.getInstance(context).isGuest();
        // Guests get the guest endpoint and a fetch without login (second argument false);
        // signed-in users fetch with login.
        String url = guest ? ApiUrls.getGuestSubscribeUrlAlt() : ApiUrls.getSubscribeUrlAlt();
        try {
            String response = HttpUtils.fetchContentWithLogin(url, !guest);

            List<Resource> resources = new ArrayList<>();
            List<ResControl> resControls = new ArrayList<>();
            // The two lists are filled only when the returned code is 1; an unparsable response
            // returns 0.
            int err = hub.parseResponse(response, resources, resControls);

            if (err == 1) {
                for (int i = 0; i < resources.size(); i++) {
                    Resource resource = resources.get(i);
                    // Order is the 1-based position in server order, so the first parsed resource
                    // gets order 1.
                    resource.setOrder(i + 1);
                    resource.setOwner(user.getId());
                    resource.setUnitId(user.getUnitId());
                }
                // Locks the same class object that ResourceSyncManager locks around its writes, so
                // this delete-then-insert does not interleave with a sync running there.
                synchronized (ResourceSyncManager.class) {
                    ResourceDao resourceDao = ResourceDao.getInstance(context);
                    resourceDao.deleteByOwner(user.getId(), user.getUnitId());
                    resourceDao.insertAll(resources);
                    for (Resource resource : resources) {
                        // Folder-category content may hold an AppInfo, inserted into the app table
                        // chosen by the resource's cataid only when no row with its aid, owner and
                        // unit exists; book-category content may hold an RSS collection, inserted
                        // on the same rule with site id, unit and owner.
                        if (ResourceCategory.isCategoryOfFolder(resource.getCataid())) {
                            Object object = ResourceUtils.parseContent(resource);
                            if (object instanceof AppInfo) {
                                AppInfo appInfo = (AppInfo) object;
                                AppInfoDao appInfoDao = AppInfoDao.getInstance(context, resource.getCataid());
                                if (appInfoDao.exists(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {

                                } else {
                                    appInfoDao.insert(appInfo);
                                }
                            }
                        } else if (ResourceCategory.isBookCategory(resource)) {
                            Object object = ResourceUtils.parseContent(resource);
                            if (object instanceof RssCollectionsInfo) {
                                RssCollectionsInfo rssCollectInfo = (RssCollectionsInfo) object;
                                if (RssCollectionsDao.getInstance(context)
                                        .exists(rssCollectInfo.getSiteId(), rssCollectInfo.getUnitId(), rssCollectInfo.getOwner())) {
                                } else {
                                    RssCollectionsDao.getInstance(context).insert(rssCollectInfo);
                                }
                            }
                        }
                    }
                    // Control entries are replaced wholesale with the parsed list, even when that
                    // list is empty.
                    ResControlDao resControlDao = ResControlDao.getInstance(context);
                    resControlDao.deleteAll();
                    resControlDao.insertAll(resControls);
                }
                // The toolbar event and onSuccess come after the lock is released, so they fire
                // only once every write has finished.
                ToolbarEventBus.getInstance().post(1);
                for (ResourceHub.LoadCallback callback : hub.callbacks) {
                    if (callback != null) callback.onSuccess();
                }
            } else {
                // Any result code other than 1 reports failure without touching the database.
                for (ResourceHub.LoadCallback callback : hub.callbacks) {
                    if (callback != null) callback.onFailure();
                }
            }
        } catch (Exception e) {
            // After an exception, onFailure is reported, since onStart already was called.
            e.printStackTrace();
            for (ResourceHub.LoadCallback callback : hub.callbacks) {
                if (callback != null) callback.onFailure();
            }
        }
    }
}
