/*
 * Shows an avatar image full screen, with zoom and a long-press save option. onCreate reads
 * "imageUrl" from the "args" bundle, and initViews sets up the zoomable view and calls loadImage.
 * loadImage normalises the URL, tries the cached local file first and otherwise downloads through
 * the shared image loader with a listener. Once a bitmap is shown, a long press opens a
 * full-screen popup whose save, cancel and background taps go to separate listeners that are given
 * this activity and the window.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.widget.photoview.PhotoView;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;

public class UserAvatarViewerActivity extends BaseActivity {

    private Bundle args;
    private String imageUrl;
    private ImageLoader2 imageLoader;
    private RelativeLayout rootLayout;
    /**
     * These fields have package access, so other classes in this package can reach them.
     */
    ProgressBar progressBar;
    PhotoView photoView;

    Bitmap bitmap;

    public UserAvatarViewerActivity() {
        // The loader is a shared instance, obtained in the constructor before onCreate runs.
        imageLoader = ImageLoader2.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar_viewer);
        args = getIntent().getBundleExtra("args");
        // There is no null check, so whoever starts this screen must supply an "args" bundle.
        imageUrl = args.getString("imageUrl");
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlContainer);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_user_avatar);
        rootLayout.startAnimation(anim);
        photoView = (PhotoView) findViewById(R.id.ivImage);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zoom is limited to between the fitted size and twice that size.
        photoView.setMinimumScale(1);
        photoView.setMaximumScale(2);
        photoView.setOnDoubleTapListener(new AvatarGestureListener(this));
        loadImage();
    }

    final void loadImage() {
        // The URL is formatted before the cache path is derived from it, so the local lookup and
        // the download use the same form. The field is overwritten, so later uses see the
        // formatted value.
        imageUrl = AvatarUrlHelper.format(imageUrl);
        String imagePath = FileNameUtils.getFilePath(imageUrl);
        // Try the locally cached file first, otherwise download it
        Bitmap bm = imageLoader.loadLocalBitmap(imagePath, new ImageSize(1024, 1024));
        if (bm != null) {
            photoView.setImageBitmap(bm);
            bindSaveOnLongClick(bm);
        } else {
            // The download result is handled by the listener, which is given this activity and the
            // formatted URL.
            imageLoader.loadImage(imageUrl, new AvatarImageLoadListener(this, imageUrl));
        }
    }

    void bindSaveOnLongClick(Bitmap bm) {
        // Called with a decoded bitmap in hand, so the save option is only offered once there is
        // an image to save.
        photoView.setOnLongClickListener(new SaveBitmapLongClickListener(this, bm));
    }

    final void showSaveDialog(Bitmap bm) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pw_put_image_to_gallery, null);
        // The popup fills the screen and is focusable (the last argument), so it takes touches
        // away from the image behind it.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background keeps the avatar visible behind the popup's content.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        window.setOutsideTouchable(false);
        window.setAnimationStyle(R.style.popup_window);
        contentView.findViewById(R.id.viewContainer).setOnClickListener(new PopupDismissClickListener(this, window));
        window.showAtLocation((View) findViewById(R.id.viewContainer), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().register(window);

        Button btnSave = (Button) contentView.findViewById(R.id.btnSave);
        // The save listener gets the window together with the bitmap passed in, not the one in the
        // bitmap field.
        btnSave.setOnClickListener(new SavePopupClickListener(this, window, bm));
        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new PopupCancelClickListener(this, window));
    }

    private void setFullScreen(boolean isFull) {
        if (isFull) {
            // The same flag handling as the image viewer: hide the status bar and let the window
            // extend past the screen decorations, or undo both.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
