/*
 * getView parses each resource's content and picks the name and logo by its type. Apps and RSS
 * channels use their own name and logo URL. Folders use their folder name with a folder icon.
 * Anything else keeps the catalogue name and the default icon. Row views are recycled through
 * convertView, so every field is set anew on each call.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.ImageUtil;
import com.fanzhou.util.StringUtil;

import java.util.List;

/**
 * The unit homepage's grid: each of the unit's resources as its logo over its name.
 */
public class ResourceAdapter extends BaseAdapter {
    private final Context context;
    private final List<Resource> resources;

    public ResourceAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        // Reads the list passed in directly; changes to it appear after notifyDataSetChanged.
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; a recycled row still shows its previous
            // item until it is overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_resource, parent, false);
        }
        ImageView logo = (ImageView) convertView.findViewById(R.id.ivLogo);
        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        Resource resource = getItem(position);
        Object data = ResourceUtils.parseContent(resource);
        String name = resource.getCataName();
        String logoUrl = null;
        int defaultLogo = R.drawable.home_icon_default;
        if (data instanceof AppInfo) {
            name = ((AppInfo) data).getName();
            logoUrl = ((AppInfo) data).getLogoUrl();
        } else if (data instanceof RssChannelInfo) {
            name = ((RssChannelInfo) data).getChannel();
            logoUrl = ((RssChannelInfo) data).getLogoUrl();
        } else if (data instanceof FolderInfo) {
            name = ((FolderInfo) data).getFolderName();
            defaultLogo = R.drawable.ic_folder_private;
        }
        title.setText(name);
        // The default icon is set first, so a recycled row never keeps another item's logo while
        // the remote image is requested.
        logo.setImageResource(defaultLogo);
        if (!StringUtil.isEmpty(logoUrl)) {
            // Asks for a 100 by 100 sized version of the logo URL.
            ImageUtil.loadImage(context, logo, ImageUtil.getSizedUrl(logoUrl, 100, 100, 1));
        }
        return convertView;
    }
}
