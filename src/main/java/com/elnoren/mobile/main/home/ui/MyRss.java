/*
 * Lists the signed-in user's collected channels on the inherited video-channel screen, under the
 * title that title() returns.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;

/**
 * 我订阅的频道：当前用户收藏的报纸、RSS、视频和有声读物频道；点一个频道在 RssChannelContentActivity 中阅读。
 */
public class MyRss extends ContentCenterVideoActivity {

    @Override
    protected String title() {
        return "我的订阅";
    }

    @Override
    protected void loadChannels() {
        // Collections are looked up by the user's unit id and user id, so a current user is
        // expected to exist here.
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        showChannels(new ArrayList<RssChannelInfo>(RssCollectionsDao.getInstance(this).query(user.getUnitId(), user.getId())));
    }
}
