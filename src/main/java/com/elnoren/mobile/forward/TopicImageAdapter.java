package com.elnoren.mobile.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

class TopicImageAdapter implements TopicGridView.Adapter {
    private LayoutInflater inflater;
    private List<ImageItem> items;
    private Context context;

    /**
     * The list is kept by reference, so getCount follows any later changes made to it.
     */
    public TopicImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied.
            convertView = inflater.inflate(R.layout.item_topicimg_grid, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = items.get(position);
        String imagePath;
        if (item.isFromServer()) {
            imagePath = item.getImgUrl();
        } else {
            imagePath = "file://" + item.getImagePath();
        }

        if (imagePath.startsWith("file://")) {
            Glide.with(context).load(imagePath).into(holder.imageView);
        } else {
            AvatarLoader.loadImage(context, holder.imageView, imagePath, android.R.color.transparent, R.drawable.ic_default_image);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
