/*
 * A popup showing one recent photo; setImage or showRecentImage fills it but does not show it, so
 * the caller still has to display the window. A tap anywhere on its content closes it and gives
 * the stored path to whichever of the two listeners are set, the item listener first.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * The small popup that offers the photo just taken ("你可能要发送的照片"). Tapping it closes it and
 * hands the photo's path to the listeners.
 */
public class ToolbarPopup extends PopupWindow implements View.OnClickListener, ImagePicker {

    public interface OnItemClickListener {
        void onItemClick(String imagePath);
    }

    private final ImageView imageView;
    private String imagePath;
    private OnItemClickListener itemClickListener;
    private OnImagePickedListener pickedListener;

    public ToolbarPopup(Context context) {
        // The layout is inflated with no parent and the window wraps its content; false makes the
        // popup not focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_recent_image, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable (here transparent) together with outside touches lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        imageView = (ImageView) getContentView().findViewById(R.id.iv_recent_image);
        // The whole content view takes the tap, not just the image.
        getContentView().setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListener(OnImagePickedListener listener) {
        this.pickedListener = listener;
    }

    public void setImage(Bitmap bitmap, String path) {
        imageView.setImageBitmap(bitmap);
        // The path is what the listeners receive; the bitmap is only shown.
        imagePath = path;
    }

    public void showRecentImage(Bitmap bitmap, String path) {
        setImage(bitmap, path);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the null check, so a tap closes the popup even when it holds no photo.
        dismiss();
        if (imagePath == null) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(imagePath);
        }
        if (pickedListener != null) {
            pickedListener.onImagePicked(imagePath);
        }
    }
}
