/*
 * Builds each cell in code: a 72 dp FrameLayout whose child 0 is the image and child 1 the delete
 * mark, and the holder reads its views by those indexes. Binding picks the picture and the delete
 * mark's visibility from the item's select type, and every tap is forwarded to the listener. The
 * holder is passed to the listener so it can find the tapped item's current position.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

/**
 * The images of a reply being written, in a row: the images (each with a delete mark) and the
 * add, gallery and take-photo cells, by each item's select type.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageViewHolder> {

    /**
     * The listener receives taps on image cells, the add cell, the take-photo cell and the delete
     * mark.
     */
    public interface ImageAdapterListener {
        void onAddImage();

        void onItemClicked(ImageViewHolder clickedView);

        void onTakePhoto();

        void onItemDeleted(ImageViewHolder deletedView);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView deleteView;

        /**
         * The child indexes must match the order in which onCreateViewHolder adds the views.
         */
        ImageViewHolder(FrameLayout itemView) {
            super(itemView);
            imageView = (ImageView) itemView.getChildAt(0);
            deleteView = (TextView) itemView.getChildAt(1);
        }
    }

    private final Context context;
    /**
     * The list is held by reference, so the caller changes it and then notifies the adapter.
     */
    private final List<ImageItem> items;
    private ImageAdapterListener listener;

    public SelectedImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp in pixels: at density 3 a cell is 216 px square.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(0xffff3b30);
        // The delete mark sits in the cell's top-end corner, over the image.
        cell.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ImageViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageItem item = items.get(position);
        // Select types are compared as ordinals of ImageItem.SELECT_TYPE.
        final int type = item.getSelectType();
        if (type == ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal()) {
            String url = item.isFromServer() ? item.getImgUrl() : "file://" + item.getImagePath();
            AvatarLoader.loadImage(context, holder.imageView, url, R.drawable.ic_default_image_load_failed);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            // The take-photo type gets its own icon, and every other non-image type shows the add
            // icon.
            holder.imageView.setImageResource(type == ImageItem.SELECT_TYPE.SELECT_TYPE_TAKE_PHOTO.ordinal()
                    ? R.drawable.note_create_folder : R.drawable.topic_add);
            holder.deleteView.setVisibility(View.GONE);
        }
        // Listeners are set on every bind because holders are reused. Each one captures the type
        // of this binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener == null) {
                    return;
                }
                if (type == ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal()) {
                    listener.onItemClicked(holder);
                } else if (type == ImageItem.SELECT_TYPE.SELECT_TYPE_TAKE_PHOTO.ordinal()) {
                    listener.onTakePhoto();
                } else {
                    // Every type other than image and take-photo is treated as the add cell.
                    listener.onAddImage();
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is gone on non-image cells, so in practice only image cells report a
                // delete.
                if (listener != null) {
                    listener.onItemDeleted(holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
