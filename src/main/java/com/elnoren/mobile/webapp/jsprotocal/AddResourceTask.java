/*
 * Callbacks for the add-subscription web request that SubscribeProtocol.addSubscription starts.
 * Before and after the request they show and hide the owner's loading text, unless the viewer page
 * has closed. On success the resource returned by the server gets the current user and unit. It is
 * stored locally if not already present, and its parsed content is also stored as an app or RSS
 * collection record when it is one. Each branch that completes replies to the page once through
 * sendResult, giving key, cataid and status 1 or 0.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.db.RssCacheUtil;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.task.SimpleTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

class AddResourceTask extends SimpleTaskListener {
    final SubscribeProtocol owner;
    /**
     * One-element array that carries the loading text read in addSubscription into this task; only
     * index 0 is read.
     */
    final String[] loadingMsg;
    final Resource resource;

    AddResourceTask(SubscribeProtocol owner, String[] loadingMsg, Resource resource) {
        this.owner = owner;
        this.loadingMsg = loadingMsg;
        this.resource = resource;
    }

    @Override
    public void onPreExecute() {
        // The page may have closed while the task was set up, so the client's loading UI is
        // touched only while it is still open.
        if (owner.viewerFragment != null && !owner.viewerFragment.isPageClosed())
            owner.client.showLoading(loadingMsg[0]);
    }

    @Override
    public void onPostExecute(Object result) {
        // Same guard as before the request, since the page can close while the request runs.
        if (owner.viewerFragment != null && !owner.viewerFragment.isPageClosed())
            owner.client.hideLoading();

        // json stays null when the body is not valid JSON, and the next check treats that like a
        // failed result.
        JSONObject json = null;
        if (result != null) {
            try {
                json = new JSONObject((String) result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a "result" of exactly 1 counts as success; a missing field reads as 0 through
            // optInt.
            if (json == null || json.optInt("result") != 1) {
                owner.sendResult(String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", resource.getKey(),
                        resource.getCataid(), 0));
                return;
            }

            // A success body without a "msg" object falls through to the status-0 reply at the
            // end.
            JSONObject jsonAdd = json.optJSONObject("msg");
            if (jsonAdd != null) {
                Resource res = ResourceParser.parseJson(jsonAdd);
                // A "msg" that does not parse replies with status 0.
                if (res == null) {
                    owner.sendResult(String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", resource.getKey(),
                            resource.getCataid(), 0));
                    return;
                }

                // The saved record belongs to the logged-in user, so owner and unit are
                // overwritten before the existence check uses them.
                UserInfo userInfo = AccountManager.getInstance(owner.context).getCurrentUser();
                res.setOwner(userInfo.getId());
                res.setUnitId(userInfo.getUnitId());
                // Duplicate check on owner, unit, key and cataid. When the row already exists, no
                // insert, timestamp update or refresh broadcast happens, but the page still gets
                // status 1.
                boolean inserted = ResourceDao.getInstance(owner.context).exists(res.getOwner(), res.getUnitId(), res.getKey(), res.getCataid());
                if (!inserted) {
                    ResourceDao.getInstance(owner.context).insert(res);
                    RssCacheUtil.saveRefreshTime(owner.context, System.currentTimeMillis());
                    RssCacheUtil.saveSyncTime(owner.context, System.currentTimeMillis());
                    MyAndFriendsSubDataFragment.sendRefreshBroadcast(owner.context);
                }

                // Typed content also goes into its own table, again only when no matching row
                // exists; other content types are not stored here.
                Object content = ResourceUtils.parseContent(res);
                if (content instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) content;
                    AppInfoDao appInfoDao = AppInfoDao.getInstance(owner.context, res.getCataid());
                    if (!appInfoDao.exists(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {
                        appInfoDao.insert(appInfo);
                    }
                } else if (content instanceof RssCollectionsInfo) {
                    RssCollectionsInfo rssCollectionsInfo = (RssCollectionsInfo) content;
                    RssCollectionsDao rssCollectionsDao = RssCollectionsDao.getInstance(owner.context);
                    if (!rssCollectionsDao.exists(rssCollectionsInfo.getSiteId(), rssCollectionsInfo.getUnitId(), rssCollectionsInfo.getOwner())) {
                        rssCollectionsDao.insert(rssCollectionsInfo);
                    }
                }

                // This reply uses the key and cataid parsed from the server, not those of the
                // request's resource.
                owner.sendResult(String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", res.getKey(),
                        res.getCataid(), 1));
                // Posts 1 on the toolbar bus, the same value SubscribeProtocol posts after a local
                // course save.
                ToolbarEventBus.getInstance().post(1);
                return;
            }
        }
        // Reached when result is null or when a successful body has no "msg" object.
        owner.sendResult(String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", resource.getKey(),
                resource.getCataid(), 0));
    }
}
