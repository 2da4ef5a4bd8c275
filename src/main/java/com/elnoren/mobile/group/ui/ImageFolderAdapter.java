/*
 * Shows each album as one text row of its name and image count, reusing a TextView handed back by
 * the list.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.ImageAlbum;

import java.util.List;

/** The albums of the device in the picker's folder list: each name with its count of images. */
public class ImageFolderAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageAlbum> albums;

    public ImageFolderAdapter(Context context, List<ImageAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is then never asked for a row.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public ImageAlbum getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other kind is dropped and a new TextView made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xff333333);
        ImageAlbum album = getItem(position);
        // An album named Camera with 12 images reads "Camera (12)"; a null image list counts as 0.
        int count = album.getImages() == null ? 0 : album.getImages().size();
        view.setText(album.getName() + " (" + count + ")");
        return view;
    }
}
