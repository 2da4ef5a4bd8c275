/*
 * Shows a full-screen pager of images whose URLs arrive in the "args" bundle, starting at a given
 * position. launch packs the URL list and offset into that bundle. onCreate leaves with a toast
 * when the bundle or the list is missing or empty. Otherwise it builds one ImageViewerFragment per
 * URL, each told its index and the total count, and hands them to a FragmentPagerAdapter that
 * reads the shared list. An out-of-range offset falls back to the first image.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.WindowManager;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicImageViewerActivity extends BaseActivity {
    private int offset;
    private ArrayList<String> imageUrls;
    private ImageViewPager viewPager;
    private Handler handler = new Handler();
    private ImagePagerAdapter pagerAdapter;
    /**
     * The adapter reads this list directly, so it has to be filled before setAdapter is called.
     */
    private List<ImageViewerFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the content is
        // laid out full screen from the start.
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_image_viewer);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            ToastUtils.showText(this, "没有图片可以显示");
            // Leaves through onBackPressed before any pager is set up, so none of the pager fields
            // are used.
            onBackPressed();
        } else {
            offset = args.getInt("offset");
            imageUrls = args.getStringArrayList("imageUrlList");
            if (imageUrls == null || imageUrls.isEmpty()) {
                ToastUtils.showText(this, "没有图片可以显示");
                onBackPressed();
            } else {
                initViewPager();
            }
        }
    }

    private void initViewPager() {
        viewPager = (ImageViewPager) findViewById(R.id.vpImage);
        for (int i = 0; i < imageUrls.size(); i++) {
            String imageUrl = imageUrls.get(i);
            Bundle bundle = new Bundle();
            bundle.putString("url", imageUrl);
            bundle.putInt("offset", i);
            bundle.putInt("totalCount", imageUrls.size());
            ImageViewerFragment fragment = ImageViewerFragment.newInstance(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With 3 URLs, offsets of -1 or 3 become 0, while 2 opens the last image.
        if (offset < 0 || offset >= fragments.size()) {
            offset = 0;
        }
        viewPager.setCurrentItem(offset);
    }

    private void setFullScreen(boolean isFull) {
        if (isFull) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Full screen hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
            // past the screen decorations; the else branch removes both.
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

    /**
     * The offset is not checked here; initViewPager clamps it against the list size.
     */
    public static void launch(Context context, ArrayList<String> imageUrls, int offset) {
        Bundle args = new Bundle();
        args.putStringArrayList("imageUrlList", imageUrls);
        args.putInt("offset", offset);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the fragment manager and asks
     * getItem only for positions it has not created yet.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
