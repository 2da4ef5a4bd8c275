/*
 * Supplies square grid cells for an album's images, reusing them through convertView. Each cell is
 * a FrameLayout built in code, with a cropped thumbnail at child 0 and a check box at child 1. A
 * box is checked from the item's own flag or from the selected list, which this adapter only
 * reads. The owner's ClickListener gets box and image taps by position, and after a box tap the
 * grid redraws so the box shows the owner's decision. A null item shows the no-pictures drawable
 * and hides its box.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

/**
 * The images of an album in the picker's grid, each with a check box; a null item is the camera
 * cell. A tap on the box selects, a tap on the image opens it.
 */
public class AlbumImageAdapter extends BaseAdapter {

    public interface ClickListener {
        void onCheckClicked(View view, int position);

        void onItemClicked(View view, int position);
    }

    private final Context context;
    private final List<ImageItem> images;
    /**
     * Only read here, to check boxes; the owner makes all changes to it.
     */
    private final List<ImageItem> selected;
    private ClickListener clickListener;

    public AlbumImageAdapter(Context context, List<ImageItem> images, List<ImageItem> selected) {
        this.context = context;
        this.images = images;
        this.selected = selected;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        // The side is a quarter of the parent's width, for example 270 px in a 1080 px grid;
        // before layout, when the width is 0, it falls back to 80 dp. Only new cells get this
        // size; a reused cell keeps the size it was made with.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (80 * context.getResources().getDisplayMetrics().density);
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            CheckBox box = new CheckBox(context);
            box.setButtonDrawable(R.drawable.checkbox_group_member);
            cell.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Both casts rely on the child order fixed when the cell was built: image first, box
        // second.
        final ImageView image = (ImageView) cell.getChildAt(0);
        final CheckBox box = (CheckBox) cell.getChildAt(1);
        ImageItem item = getItem(position);
        if (item == null) {
            image.setImageResource(R.drawable.plugin_camera_no_pictures);
            box.setVisibility(View.GONE);
        } else {
            // Prefers the thumbnail and falls back to the full image; a null path is passed to the
            // loader as null, with the no-pictures drawable as its fallback.
            String path = item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getImagePath();
            AvatarLoader.loadImage(context, image, path == null ? null : "file://" + path, R.drawable.plugin_camera_no_pictures);
            box.setVisibility(View.VISIBLE);
            // contains uses equals, so an item that is equal to one in the selected list shows
            // checked even if it is a different object.
            box.setChecked(item.isSelected() || selected.contains(item));
        }
        // Listeners are set on every bind, because a reused cell would otherwise still carry the
        // position it had before.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCheckClicked(v, position);
                }
                // The box flips itself on click; redrawing afterwards resets it to the item's
                // state as the listener left it.
                notifyDataSetChanged();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClicked(v, position);
                }
            }
        });
        return cell;
    }
}
