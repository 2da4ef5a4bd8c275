/*
 * Serves rows from a list held by reference. getView reuses recycled rows, fills in the title and
 * date, and greys the title when the current user's id is among the site's already-read users,
 * looked up by item id through the site dao. Each bind attaches a new click listener carrying that
 * row's position, and the listener forwards taps to onItemClickListener. Set the channel name,
 * site dao and listener before the list is shown.
 */
package com.elnoren.mobile.rss.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.elnoren.mobile.rss.RssSiteInfo;
import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * The articles or issues of a channel: title and date, grey once the user has read them; a tap
 * opens the article at that index.
 */
public class RssChannelItemAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        int getOnItemClickPosition();

        /**
         * The index passed is the row's position in the list.
         */
        void onItemClick(RssChannelItemInfo item, int index);
    }

    private final Context context;
    private final List<RssChannelItemInfo> items;
    private String channelName;
    private RssSiteDao siteDao;
    /**
     * This field is package-private so the row click listener can read it at tap time.
     */
    OnItemClickListener onItemClickListener;

    public RssChannelItemAdapter(Context context, List<RssChannelItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setSiteDao(RssSiteDao siteDao) {
        this.siteDao = siteDao;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItems(List<RssChannelItemInfo> more) {
        items.addAll(more);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RssChannelItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are cleared or added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rss_channel, parent, false);
        }
        RssChannelItemInfo item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView date = (TextView) convertView.findViewById(R.id.tvContent);
        title.setText(item.getTitle());
        // A row without a publication date shows the channel name, which is null if it was never
        // set.
        date.setText(item.getPubDate() == null ? channelName : item.getPubDate());
        title.setTextColor(isRead(item) ? Color.GRAY : Color.BLACK);
        // Recycled rows move to new positions, so each bind needs a fresh listener.
        convertView.setOnClickListener(new ChannelItemClickListener(this, position));
        return convertView;
    }

    private boolean isRead(RssChannelItemInfo item) {
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        // Without a site dao, every row counts as unread. This runs one dao lookup for each row
        // drawn.
        RssSiteInfo site = siteDao == null ? null : siteDao.get(item.getId());
        // Nothing counts as read when no user is logged in or the site has no read list.
        return user != null && site != null && site.getAlreadyReadedUsers() != null
                && site.getAlreadyReadedUsers().contains(user.getId());
    }
}
