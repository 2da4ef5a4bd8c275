/*
 * Posts a subscribe request for a resource in the background, then on the UI thread stores the
 * subscribed resource and tells the page the outcome. The SubscribeHost owner supplies the
 * progress dialog, the web callback check, the context, an optional result listener and the view
 * refresh. Each run that passes the webCallback check ends with exactly one "CLIENT_SUBSCRIBE_RES"
 * message, with status 1 on success and 0 otherwise.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.dao.AppInfoDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.data.RssCacheUtil;
import com.elnoren.mobile.rss.data.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SubscribeTask extends MyAsyncTask {
    final SubscribeHost owner;
    /**
     * params[0] is the text shown by the progress dialog; params[1] and params[2] are described at
     * runInBackground.
     */
    final String[] params;
    /**
     * The resource the page asked for. Its key and cataid fill the failure messages, because the
     * server's reply may not parse into a resource.
     */
    final Resource resource;

    SubscribeTask(final SubscribeHost host, final String[] paramsArray, final Resource resource) {
        this.owner = host;
        params = paramsArray;
        this.resource = resource;
    }

    /**
     * params[1] is the subscribe url and params[2] the resource info the page gave, sent as the
     * "resinfo" form field.
     */
    @Override
    protected Object runInBackground(Object[] args) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("resinfo", params[2]));
        // The server's reply is returned unchanged, and onPostExecute treats it as a String or
        // null.
        return HttpUtils.post(params[1], form);
    }

    @Override
    public void onPreExecute() {
        owner.progress.show(params[0]);
    }

    @Override
    public void onPostExecute(Object result) {
        // With no web callback, the progress dialog is left showing and nothing is stored or
        // reported.
        if (owner.webCallback != null) {
            owner.progress.dismiss();
            JSONObject resultObj = null;
            if (result != null) {
                try {
                    resultObj = new JSONObject((String) result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultObj != null) {
                    // Only a result of 1 with a "msg" object counts as success; optInt gives 0
                    // when the key is missing.
                    int ret = resultObj.optInt("result");
                    if (ret == 1) {
                        JSONObject msgObj = resultObj.optJSONObject("msg");
                        if (msgObj != null) {
                            Resource resource = ResourceParser.parseResource(msgObj);
                            if (resource == null) {
                                // A msg that does not parse into a Resource is reported with
                                // status 0 using the requested key and cataid; for example,
                                // {"key":"k1", "cataid":"c1", "status":0}.
                                owner.notifyWeb("CLIENT_SUBSCRIBE_RES", String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", this.resource.getKey(), this.resource.getCataid(), Integer.valueOf(0)));
                                return;
                            }
                            UserInfo user = AccountManager.getInstance(owner.getContext()).getCurrentUser();
                            // The server's resource is given the current user and unit before the
                            // lookup, so the existence check and the stored row are per user.
                            resource.setOwner(user.getId());
                            resource.setUnitId(user.getUnitId());
                            boolean resourceExists = ResourceDao.getInstance(owner.getContext()).exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                            // Inserting only when the row is absent makes a repeated subscribe add
                            // no duplicate, and the sync time moves only when a new row is added.
                            if (!resourceExists) {
                                ResourceDao.getInstance(owner.getContext()).insert(resource);
                                RssCacheUtil.saveSyncTime(owner.getContext(), System.currentTimeMillis());
                            }
                            // convertResource may yield an app or an RSS collection, and each goes
                            // into its own store if not already there. Any other result is kept
                            // only as the resource row.
                            Object object = ResourceUtils.convertResource(resource);
                            if (object instanceof AppInfo) {
                                AppInfo appInfo = (AppInfo) object;
                                AppInfoDao appInfoDao = AppInfoDao.getInstance(owner.getContext(), resource.getCataid());
                                if (!appInfoDao.exists(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {
                                    appInfoDao.insert(appInfo);
                                }
                            } else if (object instanceof RssCollectionsInfo) {
                                RssCollectionsInfo rssInfo = (RssCollectionsInfo) object;
                                RssCollectionsDao rssCollectionsDao = RssCollectionsDao.getInstance(owner.getContext());
                                if (!rssCollectionsDao.exists(rssInfo.getSiteId(), rssInfo.getUnitId(), rssInfo.getOwner())) {
                                    rssCollectionsDao.insert(rssInfo);
                                }
                            }
                            // Success reports the key and cataid from the server's resource, not
                            // the ones originally requested.
                            owner.notifyWeb("CLIENT_SUBSCRIBE_RES", String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", resource.getKey(), resource.getCataid(), Integer.valueOf(1)));
                            // The listener, if set, receives the host's stored resultValue before
                            // the view is refreshed.
                            if (owner.resultListener != null) {
                                owner.resultListener.onResult(owner.resultValue);
                            }
                            owner.refreshView();
                            return;
                        }
                    }
                }
            }
            // Reached for a null reply, unparsable JSON, a result other than 1, or a missing msg;
            // all of these report status 0 for the requested resource.
            owner.notifyWeb("CLIENT_SUBSCRIBE_RES", String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", resource.getKey(), resource.getCataid(), Integer.valueOf(0)));
        }
    }
}
