/*
 * A process-wide singleton reads the MediaStore external image table. getImageAlbums walks its
 * rows newest-taken first and buckets them by BUCKET_ID; getFolders and getLatestImage are built
 * on it. The held context is the application context of the last activity passed in, so every
 * query returns an empty list until open, init or register has run, and again after close or
 * unregister. insert and saveImage write through the caller's context and do not need it.
 */
package com.elnoren.mobile.group.dao;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elnoren.mobile.group.ImageAlbum;
import com.elnoren.mobile.group.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The images of the device as the pickers show them: grouped into albums by folder (the newest
 * first), and the latest image taken. open/init/register bind it to a screen's context, and
 * close/unregister let the context go.
 */
public class AttachmentDao {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static AttachmentDao instance;

    /**
     * The application context rather than the activity, so holding it keeps no activity
     * referenced; null means not opened.
     */
    private Context context;

    public static synchronized AttachmentDao getInstance() {
        if (instance == null) {
            instance = new AttachmentDao();
        }
        return instance;
    }

    public void open(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void init(Activity activity) {
        open(activity);
    }

    public void register(Activity activity) {
        open(activity);
    }

    public void unregister() {
        close();
    }

    public void close() {
        context = null;
    }

    /** Adds a photo taken by the app to the device's images. */
    public void insert(Context ctx, String name, String path) throws java.io.FileNotFoundException {
        MediaStore.Images.Media.insertImage(ctx.getContentResolver(), path, name, null);
    }

    public void saveImage(Context ctx, String name, String path) throws java.io.FileNotFoundException {
        insert(ctx, name, path);
    }

    public List<ImageAlbum> getFolders() {
        return getImageAlbums(true);
    }

    /** The albums of the device; withEmpty keeps albums whose files are all gone. */
    public List<ImageAlbum> getImageAlbums(boolean withEmpty) {
        // LinkedHashMap keeps albums in the order their first row arrives; since rows come newest
        // first, the album with the newest image is listed first.
        Map<String, ImageAlbum> albums = new LinkedHashMap<>();
        if (context == null) {
            return new ArrayList<>();
        }
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};
        // Sorted by DATE_TAKEN descending, so each album's image list is newest first as well.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // With withEmpty false, a row whose file no longer exists on disk is skipped, so
                // an album made only of such rows is never created.
                if (path == null || (!withEmpty && !new File(path).exists())) {
                    continue;
                }
                String bucketId = cursor.getString(2);
                ImageAlbum album = albums.get(bucketId);
                if (album == null) {
                    album = new ImageAlbum();
                    album.setFolderId(bucketId);
                    album.setName(cursor.getString(3));
                    // The album path is the folder of its first, and so newest, image.
                    album.setPath(new File(path).getParent());
                    album.setImages(new ArrayList<ImageItem>());
                    albums.put(bucketId, album);
                }
                ImageItem item = new ImageItem();
                item.setImageId(cursor.getString(0));
                item.setImagePath(path);
                item.setThumbnailPath(path);
                // The token time carries DATE_TAKEN, the column getLatestImage compares.
                item.setTokenTime(cursor.getLong(4));
                album.getImages().add(item);
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    /** The image taken last, or null when there is none. */
    public ImageItem getLatestImage() {
        ImageItem latest = null;
        // Only files still on disk count here; on equal times the image met first, from the
        // earlier album, is kept because the test is strictly greater.
        for (ImageAlbum album : getImageAlbums(false)) {
            for (ImageItem item : album.getImages()) {
                if (latest == null || item.getTokenTime() > latest.getTokenTime()) {
                    latest = item;
                }
            }
        }
        return latest;
    }
}
