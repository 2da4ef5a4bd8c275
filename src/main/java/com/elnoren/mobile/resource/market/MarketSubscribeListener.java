package com.elnoren.mobile.resource.market;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.ResourceAdapter;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

/**
 * The add button of an app in the market: the app goes to the top of the user's library, here
 * and on the server, unless he keeps it already; a channel also goes among his collected channels.
 */
class MarketSubscribeListener implements ResourceAdapter.ResourceHelper {
    final AppMarketFragment fragment;

    MarketSubscribeListener(AppMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Resource app) {
        UserInfo user = AccountManager.getInstance(fragment.getActivity()).getCurrentUser();
        ResourceDao dao = ResourceDao.getInstance(fragment.getActivity());
        if (dao.exists(user.getId(), user.getUnitId(), app.getKey(), app.getCataid())) {
            ToastUtils.showText(fragment.getActivity(), "已经订阅过了");
            return;
        }
        Resource mine = new Resource();
        mine.setCataid(app.getCataid());
        mine.setCataName(app.getCataName());
        mine.setKey(app.getKey());
        mine.setContent(app.getContent());
        mine.setOwner(user.getId());
        mine.setUnitId(user.getUnitId());
        mine.setCfid(-1);
        if (dao.insert(mine)) {
            ResourceCloudService.sendLater(fragment.getActivity(), mine);
            // a channel is also kept among the collected channels, which 我的订阅 lists
            Object channel = ResourceUtils.parseContent(mine);
            RssCollectionsDao collections = RssCollectionsDao.getInstance(fragment.getActivity());
            if (channel instanceof RssCollectionsInfo && !collections.exists(((RssCollectionsInfo) channel).getSiteId(),
                    user.getUnitId(), user.getId())) {
                collections.insert((RssCollectionsInfo) channel);
            }
            RssCacheUtil.setChangeTime(fragment.getActivity(), System.currentTimeMillis());
            ToastUtils.showText(fragment.getActivity(), fragment.getString(R.string.add_subscription_success));
        }
    }
}
