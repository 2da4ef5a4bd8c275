package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoren.mobile.chat.image.ImageLoadTask;
import com.elnoren.mobile.chat.util.BitmapCache;
import com.easemob.chat.EMMessage;

/**
 * The thumbnail of an image message. A thumbnail decoded before comes from the cache; otherwise
 * it is decoded in the background, and a tap opens the images once it shows.
 */
public class ImageMessageView extends FrameLayout {

    public ImageView imageView;
    public ImageView image;

    public ImageMessageView(Context context) {
        super(context);
        init(context);
    }

    public ImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(size, size));
        image = imageView;
    }

    /** Shows the thumbnail kept at localPath, or the remote one for a sent message. */
    public boolean loadImage(EMMessage message, String remotePath, String localPath) {
        Bitmap bitmap = localPath == null ? null : BitmapCache.getInstance().get(localPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            setClickable(true);
            return true;
        }
        if (localPath == null || !(getContext() instanceof Activity)) {
            return false;
        }
        new ImageLoadTask().execute(localPath, remotePath, remotePath, message.getChatType(), this,
                getContext(), message);
        return true;
    }
}
