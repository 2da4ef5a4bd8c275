package com.elnoren.mobile.rss;

import android.content.Context;

import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a channel's items (params: the page's URL and the channel's name), keeps
 * them for offline reading and hands them on; null when the answer is not a list.
 * The answer is {"result":1,"list":[{id,title,iphCover,url,pubDate,reVersion}]}.
 */
public class RssChannelOnlineLoadTask extends MyAsyncTask<String, Object, List<RssChannelItemInfo>> {
    final Context context;
    RssSiteDao siteDao;
    int page = 1;

    public RssChannelOnlineLoadTask(Context context) {
        this.context = context;
    }

    public void setSiteDao(RssSiteDao siteDao) {
        this.siteDao = siteDao;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected List<RssChannelItemInfo> runInBackground(String[] params) {
        try {
            JSONObject json = new JSONObject(HttpUtils.getContent(params[0], true));
            if (json.optInt("result") != 1) {
                return null;
            }
            JSONArray array = json.optJSONArray("list");
            List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
            Gson gson = new Gson();
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(gson.fromJson(array.getJSONObject(i).toString(), RssChannelItemInfo.class));
            }
            if (siteDao != null && !isCancelled()) {
                siteDao.save(items);
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}
