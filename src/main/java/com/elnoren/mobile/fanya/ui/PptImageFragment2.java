/*
 * Shows one slide of the live lesson; PptLiveFragment2 creates one instance per lesson active. It
 * passes the active, its zero-based index and the list size in the arguments. The view shows the
 * slide image at screen width in a 4:3 ratio, a page counter, and a click handler that opens the
 * active's link.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ScreenUtils;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;

public class PptImageFragment2 extends BaseFragment2 {

    /**
     * Package-private so PptImageClickListener can read its type and link.
     */
    LessonActive active;
    private ImageView pptImage;
    private TextView indicator;
    private int offset;
    private int totalCount;

    public static PptImageFragment2 newInstance(Bundle args) {
        PptImageFragment2 fragment = new PptImageFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;
        // Without a container or arguments, no view is inflated and null is returned, so the
        // fields below stay unset.
        if (container != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                active = bundle.getParcelable("active");
                offset = bundle.getInt("offset");
                totalCount = bundle.getInt("totalCount");
                contentView = inflater.inflate(R.layout.activity_ppt_live, container, false);
                initViews(contentView);
            }
        }
        return contentView;
    }

    private void initViews(View contentView) {
        pptImage = (ImageView) contentView.findViewById(R.id.iv_ppt);
        indicator = (TextView) contentView.findViewById(R.id.tvIndicator);
        // The addition happens before the string joins, so offset 0 with totalCount 5 shows 1/5.
        indicator.setText(offset + 1 + "/" + totalCount);
        indicator.setVisibility(View.VISIBLE);
        loadImage(active.getViewPicPath());
        pptImage.setOnClickListener(new PptImageClickListener(this));
    }

    private void loadImage(String url) {
        int width = ScreenUtils.getScreenWidth(activity);
        // Integer division rounds down: a screen 1080 pixels wide gives 1080 * 3 / 4 = 810 pixels
        // of height.
        int height = width * 3 / 4;
        ViewGroup.LayoutParams params = pptImage.getLayoutParams();
        params.width = width;
        params.height = height;
        pptImage.setLayoutParams(params);
        AvatarLoader.load(activity, pptImage, url, R.drawable.default_course);
    }
}
