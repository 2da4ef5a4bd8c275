/*
 * Runs in the background to add one channel to the current user's collections. It copies the
 * channel into an RssCollectionsInfo, stamps the site id, owner and unit, and inserts the row only
 * when that key is absent. The result is the input channel when the insert succeeds, and null when
 * the channel is already kept or the insert fails.
 */
package com.elnoren.mobile.rss;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.google.gson.Gson;

/**
 * Keeps a channel in the current user's collections; the listener gets the channel, or null when
 * it was kept already.
 */
public class RssChannelAddTask extends MyAsyncTask<RssChannelInfo, Object, RssChannelInfo> {
    final Context context;
    final RssCollectionsDao dao;

    public RssChannelAddTask(Context context, RssCollectionsDao dao) {
        this.context = context;
        this.dao = dao;
    }

    @Override
    protected RssChannelInfo runInBackground(RssChannelInfo[] channels) {
        RssChannelInfo channel = channels[0];
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        // Serialising to JSON and back with Gson copies every same-named channel field into the
        // subclass, which leaves its extra fields to be set below.
        RssCollectionsInfo info = new Gson().fromJson(new Gson().toJson(channel), RssCollectionsInfo.class);
        info.setSiteId(channel.getUuid());
        info.setOwner(user.getId());
        info.setUnitId(user.getUnitId());
        // Checks the same site, unit and owner key that insert writes, so a second add of the same
        // channel returns null instead of adding a duplicate row.
        if (dao.exists(info.getSiteId(), info.getUnitId(), info.getOwner())) {
            return null;
        }
        return dao.insert(info) ? channel : null;
    }
}
