package com.elnoren.mobile.rss;

import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.fanzhou.task.MyAsyncTask;

import java.util.List;

/**
 * Reads one page of a channel's kept items, for reading before (or without) the network.
 */
public class RssChannelLocalLoadTask extends MyAsyncTask<String, Object, List<RssChannelItemInfo>> {
    RssSiteDao siteDao;
    int page = 1;

    public void setSiteDao(RssSiteDao siteDao) {
        this.siteDao = siteDao;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected List<RssChannelItemInfo> runInBackground(String[] params) {
        return siteDao.list(page);
    }
}
