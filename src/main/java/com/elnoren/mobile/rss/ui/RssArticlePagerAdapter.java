/*
 * Builds a fresh article fragment for each position from the list it was given. Uuid and cata id
 * are set separately and copied into every page made afterwards.
 */
package com.elnoren.mobile.rss.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnoren.mobile.rss.RssChannelItemInfo;

import java.util.List;

/**
 * The reader's pages: one article or issue each, in the list's order.
 */
public class RssArticlePagerAdapter extends FragmentStatePagerAdapter {
    private final List<RssChannelItemInfo> items;
    private String channelUuid;
    private String cataId;

    public RssArticlePagerAdapter(FragmentManager fm, List<RssChannelItemInfo> items, Context context) {
        super(fm);
        // The caller's list is kept as it is, so addItems and clearItems change that same list and
        // the caller sees the changes.
        this.items = items;
    }

    public void setChannelUuid(String channelUuid) {
        this.channelUuid = channelUuid;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public void addItems(List<RssChannelItemInfo> more) {
        items.addAll(more);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // Uuid and cata id are read when a page is built, so set them before the pager asks for
        // pages.
        return NewRssArticleFragment.newInstance(items.get(position), channelUuid, cataId);
    }

    @Override
    public int getCount() {
        // The page count follows the shared list's current size.
        return items.size();
    }
}
