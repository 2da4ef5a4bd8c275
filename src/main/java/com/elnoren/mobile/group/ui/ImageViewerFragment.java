/*
 * Full-screen viewer for one discussion-group image, driven by the url, offset and totalCount
 * arguments. onCreateView picks a target size from the screen or from rw/rh query values, rewrites
 * the URL for that size and starts a Glide load through ImageLoadTarget, which fills photoView,
 * bitmap and the loading bar. Once a bitmap arrives, fitBitmap sets scaling and double-tap zoom,
 * and a long press opens a bottom popup whose save button writes that bitmap out.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.widget.photoview.PhotoView;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;

/**
 * 讨论组图片浏览
 *
 */
public class ImageViewerFragment extends BaseFragment2 {

    private int offset, totalCount;
    private TextView indicator;
    PhotoView photoView;
    ProgressBar loadingBar;
    String imageUrl;
    Bitmap bitmap;
    private ImageMenuPopup menu;

    /**
     * The arguments should carry url; offset and totalCount are read with getInt and so default to
     * 0.
     */
    public static ImageViewerFragment newInstance(Bundle args) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (FragmentActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        imageUrl = args.getString("url");
        View root = null;
        // With an empty url only a toast is shown and null is returned, so the fragment has no
        // view.
        if (StringUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(getActivity(), "图片地址为空");
        } else {
            int widthPixel = DensityUtils.getScreenWidth(hostActivity);
            int heightPixel = DensityUtils.getScreenHeight(hostActivity);
            Uri uri = Uri.parse(imageUrl);
            int widthQuery = 0;
            int heightQuery;
            // If rw or rh is missing or not a number, parseInt throws and heightQuery becomes 0,
            // which makes the check below reject the query size.
            try {
                widthQuery = Integer.parseInt(uri.getQueryParameter("rw"));
                heightQuery = Integer.parseInt(uri.getQueryParameter("rh"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                heightQuery = 0;
            }
            // The query size replaces the screen size only when both values are positive and at
            // least one is smaller than the screen: rw=400, rh=300 on a 1080x1920 screen loads at
            // 400x300, while rw=2000, rh=3000 keeps 1080x1920.
            if (widthQuery > 0 && heightQuery > 0 && (widthQuery < widthPixel || heightQuery < heightPixel)) {
                widthPixel = widthQuery;
                heightPixel = heightQuery;
            }
            imageUrl = AvatarLoader.resizeUrl(imageUrl, widthPixel, heightPixel, 0);
            offset = args.getInt("offset");
            totalCount = args.getInt("totalCount");
            root = inflater.inflate(R.layout.fragment_topic_image_viewer, container, false);
            initViews(root);
            loadImage(imageUrl, widthPixel, heightPixel);
        }
        return root;
    }

    private void initViews(View root) {
        loadingBar = (ProgressBar) root.findViewById(R.id.pbLoading);
        loadingBar.setVisibility(View.GONE);
        indicator = (TextView) root.findViewById(R.id.tvIndicator);
        indicator.setText((offset + 1) + "/" + totalCount);
        photoView = (PhotoView) root.findViewById(R.id.ivImage);
        // Until an image loads, a tap on it leaves the viewer; onLoadFailed replaces this listener
        // with a retry handler.
        photoView.setOnClickListener(new BackPressClickListener(this));
    }

    void loadImage(String imageUrl, int widthPixel, int heightPixel) {
        String imagePath;
        if (imageUrl.startsWith("file://")) {
            imagePath = imageUrl;
        } else {
            imagePath = FileNameUtils.getFilePath(imageUrl);
        }
        String url = StringUtils.isEmpty(imagePath) || !new File(imagePath).exists() ? imageUrl : Uri.fromFile(new File(imagePath)).toString();
        com.bumptech.glide.Glide.with(getActivity()).load(url).asBitmap().override(widthPixel, heightPixel)
                .into(new ImageLoadTarget(this, photoView, imagePath, widthPixel, heightPixel));
    }

    /**
     * A bitmap no larger than a third of the screen in both dimensions gets CENTER_INSIDE, so it
     * is not enlarged; on a 1080x1920 screen the limits are 360x640, so 300x500 qualifies.
     * Anything larger gets FIT_CENTER. Zoom is limited to 1x–2x to match ImageDoubleTapListener's
     * toggle, and a null or recycled bitmap changes nothing.
     */
    void fitBitmap(Bitmap resource) {
        if (resource == null || resource.isRecycled()) {
            return;
        }
        int widthPixel = DensityUtils.getScreenWidth(hostActivity);
        int heightPixel = DensityUtils.getScreenHeight(hostActivity);
        int width = resource.getWidth();
        int height = resource.getHeight();
        if (width <= widthPixel / 3 && height <= heightPixel / 3) {
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        photoView.setMinimumScale(1.0f);
        photoView.setMaximumScale(2.0f);
        photoView.setOnDoubleTapListener(new ImageDoubleTapListener(this));
    }

    /**
     * Long-press handler, attached only after a bitmap has loaded. It creates the menu popup once
     * and then reuses it, shows it at the bottom of the fragment's view and registers it with
     * PopupManager. Returning false leaves the long press unconsumed.
     */
    class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (menu == null) {
                menu = new ImageMenuPopup(getActivity());
            }
            menu.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().register(menu);
            return false;
        }
    }

    class ImageMenuPopup extends PopupWindow implements View.OnClickListener {

        private Button saveButton;
        private Button cancelButton;

        public ImageMenuPopup(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.topic_image_menu, null);
            saveButton = (Button) ImageViewerFragment.this.findView(view, R.id.btnSave);
            cancelButton = (Button) ImageViewerFragment.this.findView(view, R.id.btnCancel);
            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // 设置弹出窗体的View
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(
                    context.getResources().getColor(android.R.color.transparent));
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.popupwindow_bottom_anmation);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(saveButton)) {
                dismiss();
                AvatarLoader.saveImage(getActivity(), bitmap);
            } else if (v.equals(cancelButton)) {
                dismiss();
            }
        }
    }

}
