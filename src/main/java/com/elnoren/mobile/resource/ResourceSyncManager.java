/*
 * Synchronous form of the hub's sync. It fetches the subscription list on the calling thread,
 * rewrites the local resource tables and returns the resulting list. fetchResources downloads and
 * parses the response and falls back to the stored list when the code is 0. Otherwise it numbers
 * each resource and tags it with the current user. Then, under the ResourceSyncManager class lock,
 * it replaces the user's resources, adds missing app and RSS entries, and reconciles control
 * entries by cataid. With useAlternateStore set, no download happens and reads go to the home
 * resource store. synced records whether a server list has been written through this instance.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.dao.AppInfoDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.HomeResourceDao;
import com.elnoren.mobile.resource.dao.ResControlDao;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.rss.dao.RssSubscriptionDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResourceSyncManager {

    private boolean synced = false;
    private boolean useAlternateStore = false;

    public List<Resource> getResources(Context context) {
        return fetchResources(context, "0");
    }

    public List<Resource> fetchResources(Context context, String topCataid) {
        List<Resource> resources = new ArrayList<>();
        List<ResControl> resControls = new ArrayList<>();
        AccountManager am = AccountManager.getInstance(context);
        UserInfo user = am.getCurrentUser();
        // The local list is read after the download but returned only when err is 0, which
        // includes the case where no URL was chosen; any non-zero code, not only 1, continues to
        // the write path.
        int err = loadResourcesFromServer(context, resources, resControls, am.isGuest());
        List<Resource> currentList = queryResources(context, user.getUnitId(), user.getId());
        if (err == 0) {
            return currentList;
        }
        for (int i = 0; i < resources.size(); i++) {
            Resource resource = resources.get(i);
            // Order is the 1-based server position; owner and unit are the same id and unit later
            // passed to deleteByOwner and queryResources.
            resource.setOrder(i + 1);
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
        }
        // Uses the same class lock as RemoteResourceSyncTask and the insert checks in this class,
        // so concurrent syncs from either path do not interleave their delete and insert.
        synchronized (ResourceSyncManager.class) {
            // Set before the writes, so isSynced reports true once a non-zero result reaches this
            // block, even if a later write throws.
            synced = true;
            ResourceDao resourceDao = ResourceDao.getInstance(context);
            resourceDao.deleteByOwner(user.getId(), user.getUnitId());
            resourceDao.insertAll(resources);
            for (Resource resource : resources) {
                if (ResourceCategory.isCategoryOfFolder(resource.getCataid())) {
                    Object object = ResourceUtils.parseContent(resource);
                    if (object instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) object;
                        AppInfoDao appInfoDao = AppInfoDao.getInstance(context, resource.getCataid());
                        // An app entry is skipped when its aid, owner or unit is empty or a
                        // matching row already exists; otherwise it goes into the app table chosen
                        // by the resource's cataid.
                        if (StringUtils.isEmpty(appInfo.getAid()) || StringUtils.isEmpty(appInfo.getOwner()) || StringUtils.isEmpty(appInfo.getUnitId())
                                || appInfoDao.exists(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {

                        } else {
                            appInfoDao.insert(appInfo);
                        }
                    }
                } else if (ResourceCategory.isBookCategory(resource)) {
                    Object object = ResourceUtils.parseContent(resource);
                    if (object instanceof RssCollectionsInfo) {
                        RssCollectionsInfo rssCollectInfo = (RssCollectionsInfo) object;
                        // RSS collection entries follow the same rule, keyed by site id, unit and
                        // owner.
                        if (StringUtils.isEmpty(rssCollectInfo.getSiteId()) || StringUtils.isEmpty(rssCollectInfo.getUnitId())
                                || StringUtils.isEmpty(rssCollectInfo.getOwner())
                                || RssCollectionsDao.getInstance(context)
                                .exists(rssCollectInfo.getSiteId(), rssCollectInfo.getUnitId(), rssCollectInfo.getOwner())) {
                        } else {
                            RssCollectionsDao.getInstance(context).insert(rssCollectInfo);
                        }
                    }
                }
            }
            // An empty control list leaves the stored controls alone, because reconciling against
            // an empty list would delete every stored entry.
            if (!resControls.isEmpty()) {
                syncResControls(context, resControls);
            }
        }
        // Returns the parsed list itself, now carrying order, owner and unit, rather than
        // re-querying the database.
        return resources;
    }

    public String syncControls(Context context){
        List<ResControl> resControls = new ArrayList<>();
        // Only control entries are collected, because the parser gets null for resources; the code
        // is returned as text, e.g. 1 becomes "1".
        int err = uploadControls(resControls);
        if(!resControls.isEmpty()){
            syncResControls(context, resControls);
        }
        return err+"";
    }

    public int uploadControls(List<ResControl> resControls) {
        return ResourceParser.parse(HttpUtils.getContent(ApiUrls.getCataListUrl()), null, resControls);
    }

    public int loadResourcesFromServer(Context context, List<Resource> resources, List<ResControl> resControls, boolean isGuest) {
        int err = 0;
        String url = "";
        // Guests and signed-in users use different endpoints. With useAlternateStore set, url
        // stays empty and no request is made, so err stays 0.
        if (isGuest) {
            if (useAlternateStore) {
            } else {
                url = ApiUrls.getGuestSubscribeUrlAlt();
            }
        } else {
            if (useAlternateStore) {
            } else {
                url = ApiUrls.getSubscribeUrlAlt();
            }
        }
        Logger.d("loadResource url : " + url);
        if (!StringUtils.isEmpty(url)) {
            // url now holds the response body; login is sent only for non-guests.
            url = HttpUtils.getContentWithLogin(url, !isGuest);
            err = ResourceParser.parse(url, resources, resControls);
        }
        return err;
    }

    /**
     * Parameters are unit then user, while both DAO queries take the user id first.
     */
    public List<Resource> queryResources(Context context, String unitId, String userId) {
        return useAlternateStore
                ? HomeResourceDao.getInstance(context).queryByUnit(userId, unitId)
                : ResourceDao.getInstance(context).queryByOwner(userId, unitId);
    }

    /**
     * Reconciles stored controls with the new list by cataid. A stored entry is updated when its
     * match differs and deleted when it has none. Matches are removed from resControls, so
     * whatever is left is inserted as new. Example: stored {A, B}, new {A', C} updates A to A',
     * deletes B and inserts C. The caller's list is consumed.
     */
    private void syncResControls(Context context, List<ResControl> resControls) {
        ResControlDao dao = ResControlDao.getInstance(context);
        List<ResControl> resControlsOld = dao.queryAll();
        for (int i = 0; i < resControlsOld.size(); i++) {
            ResControl resControl = resControlsOld.get(i);
            boolean found = false;
            for (int j = 0; j < resControls.size(); j++) {
                ResControl newControl = resControls.get(j);
                if (StringUtils.isEqual(resControl.getCataid(), newControl.getCataid())) {
                    found = true;
                    if (!newControl.equals(resControl)) {
                        dao.update(newControl);
                    }
                    // Dropping the matched entry leaves only unmatched new controls for the insert
                    // pass and shortens later scans.
                    resControls.remove(j);
                    j--;
                    break;
                }
            }
            if (!found) {
                dao.deleteByCata(resControl.getCataid());
            }
        }
        if (resControls.size() > 0) {
            for (ResControl resControl : resControls) {
                // Each insert is guarded by an exists check on cataid.
                if (!dao.exists(resControl.getCataid())) {
                    dao.insert(resControl);
                }
            }
        }
    }

    /**
     * Returns whether stored data changed. The alternate store and a user whose id is "guest" have
     * their lists replaced wholesale; other users get a key-by-key merge against currentList.
     */
    private boolean mergeResources(Context context, List<Resource> resources, List<Resource> currentList, UserInfo userInfo) {
        boolean changed = true;
        if (useAlternateStore) {
            changed = saveResourcesToStore(context, resources, userInfo);
        } else if (StringUtils.isEqual(userInfo.getId(), "guest")) {
            changed = saveNewResources(context, resources, userInfo);
        } else {
            changed = false;
            ResourceDao resourceDao = ResourceDao.getInstance(context);
            // Each current resource is matched to a new one by key. A differing match is updated
            // together with its app or RSS row. A current resource with no match is deleted along
            // with its RSS subscription and its app and RSS rows. Matched new entries are removed,
            // so only additions remain.
            for (int i = 0; i < currentList.size(); i++) {
                Resource resource = currentList.get(i);
                boolean found = false;
                for (int j = 0; j < resources.size(); j++) {
                    Resource newResource = resources.get(j);
                    if (resource.getKey().equals(newResource.getKey())) {
                        found = true;
                        if (!newResource.equals(resource)) {
                            newResource.setOwner(userInfo.getId());
                            newResource.setUnitId(userInfo.getUnitId());
                            ResourceDao.getInstance(context).update(newResource);
                            Object object = ResourceUtils.parseContent(newResource);
                            if (object instanceof AppInfo) {
                                AppInfo appInfo = (AppInfo) object;
                                AppInfoDao appInfoDao = AppInfoDao.getInstance(context, newResource.getCataid());
                                if (appInfoDao
                                        .exists(appInfo.getAid(), userInfo.getId(), userInfo.getUnitId())) {
                                    // The updated app keeps its stored order value instead of the
                                    // one parsed from the server content.
                                    appInfo.setOrder(appInfoDao.query(appInfo.getAid(),
                                            userInfo.getId(), userInfo.getUnitId()).getOrder());
                                    appInfoDao.update(appInfo);
                                }
                            } else if (object instanceof RssCollectionsInfo) {
                                RssCollectionsInfo rssCollectInfo = (RssCollectionsInfo) object;
                                if (RssCollectionsDao.getInstance(context)
                                        .exists(rssCollectInfo.getSiteId(), userInfo.getUnitId(), userInfo.getId())) {
                                    RssCollectionsDao.getInstance(context).update(rssCollectInfo);
                                }
                            }
                            changed = true;
                        }
                        resources.remove(j);
                        j--;
                        break;
                    }
                }

                if (!found) {
                    changed = true;
                    removeRssEntry(context, resource.getKey(), null, userInfo.getId(), 1, 0);
                    resourceDao.deleteResource(userInfo.getId(), userInfo.getUnitId(), resource.getKey(), resource.getCataid());
                    Object object = ResourceUtils.parseContent(resource);
                    if (object instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) object;
                        AppInfoDao.getInstance(context, appInfo.getCataId()).delete(appInfo.getAid(), userInfo.getId(), userInfo.getUnitId());
                    } else if (object instanceof RssCollectionsInfo) {
                        RssCollectionsInfo rssCollectInfo = (RssCollectionsInfo) object;
                        RssCollectionsDao.getInstance(context).delete(rssCollectInfo.getSiteId(), rssCollectInfo.getUnitId(), rssCollectInfo.getOwner());
                    }
                }
            }
            // Entries left here had no key match and are inserted with their app or RSS rows; the
            // list is then cleared, emptying the caller's list.
            if (resources.size() > 0) {
                for (Resource resource : resources) {
                    resource.getKey();
                    resource.setOwner(userInfo.getId());
                    resource.setUnitId(userInfo.getUnitId());
                    synchronized (ResourceSyncManager.class) {
                        if (!resourceDao.exists(resource.getOwner(),
                                resource.getUnitId(), resource.getKey(), resource.getCataid())) {
                            resourceDao.insert(resource);
                        }
                    }
                    Object object = ResourceUtils.parseContent(resource);
                    if (object instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) object;
                        AppInfoDao appInfoDao = AppInfoDao.getInstance(context, resource.getCataid());
                        if (appInfoDao.exists(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {

                        } else {
                            appInfoDao.insert(appInfo);
                        }
                    } else if (object instanceof RssCollectionsInfo) {
                        RssCollectionsInfo rssCollectInfo = (RssCollectionsInfo) object;
                        if (RssCollectionsDao.getInstance(context)
                                .exists(rssCollectInfo.getSiteId(), rssCollectInfo.getUnitId(), rssCollectInfo.getOwner())) {
                        } else {
                            RssCollectionsDao.getInstance(context).insert(rssCollectInfo);
                        }
                    }
                }
                resources.clear();
                // new resources were added, so the result counts as changed
                changed = true;
            }
        }
        return changed;
    }

    /**
     * An empty list changes nothing; otherwise the guest rows are cleared first, and the result is
     * true only if at least one insert happened.
     */
    private boolean saveNewResources(Context context, List<Resource> resources, UserInfo userInfo) {
        boolean changed = false;
        ResourceDao resourceDao = ResourceDao.getInstance(context);
        if (!resources.isEmpty()) {
            resourceDao.clearForGuest(userInfo.getId(), userInfo.getUnitId());
            for (Resource resource : resources) {
                resource.setOwner(userInfo.getId());
                resource.setUnitId(userInfo.getUnitId());
                synchronized (ResourceSyncManager.class) {
                    if (!resourceDao.exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
                        resourceDao.insert(resource);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Clears the whole home store whenever the list is non-empty, and reports a change even when
     * the exists check skipped every insert.
     */
    private boolean saveResourcesToStore(Context context, List<Resource> resources, UserInfo userInfo) {
        boolean changed = false;

        if (resources != null && !resources.isEmpty()) {
            HomeResourceDao.getInstance(context).deleteAll();
            for (Resource resource : resources) {
                resource.setOwner(userInfo.getId());
                resource.setUnitId(userInfo.getUnitId());
                synchronized (ResourceSyncManager.class) {
                    if (!HomeResourceDao.getInstance(context).exists(userInfo.getId(),
                            userInfo.getUnitId(), resource.getKey(),
                            resource.getCataid())) {
                        HomeResourceDao.getInstance(context).insert(resource);
                    }
                }
            }
            changed = true;
        }
        return changed;
    }

    private boolean removeRssEntry(Context context, String rssId, String cpi, String accountId, int accountAction, int reColumnId) {
        RssSubscriptionDao mDao = RssSubscriptionDao.getInstance(context.getApplicationContext());
        return mDao.removeEntry(rssId, accountId, accountAction);
    }

    /**
     * Becomes true once fetchResources on this instance reaches the write path, and no shown code
     * resets it.
     */
    public boolean isSynced() {
        return synced;
    }

    /**
     * Affects later calls only: fetchResources then skips the download and returns the home
     * store's list.
     */
    public void setUseAlternateStore(boolean useAlternateStore) {
        this.useAlternateStore = useAlternateStore;
    }
}
