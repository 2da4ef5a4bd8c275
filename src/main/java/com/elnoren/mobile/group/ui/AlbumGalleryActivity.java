/*
 * Shows the image-type items of the incoming "selectedBmp" list in a full-screen pager, opening at
 * "position", with a bottom bar that removes the image in view. GalleryAdapter builds one
 * GalleryPage per position and tags it with that index, so onBackPressed can find the visible page
 * through findViewWithTag. The images list is the only shared state: removeCurrent edits it,
 * notifyDataSetChanged rebuilds the pages, and closeGallery returns whatever is left as the
 * result. closeGallery also runs as soon as the list becomes empty.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.ImageItem;

import java.util.ArrayList;

/**
 * The images chosen for a post ("selectedBmp"), one page each from "position". An image can be
 * taken off; leaving returns the images left as "selectedBmp". A tap shows or hides the bar.
 */
public class AlbumGalleryActivity extends BaseActivity {

    /**
     * Filled in onCreate with image-type items only; removals change it in place, and closeGallery
     * sends this same list back.
     */
    ArrayList<ImageItem> images = new ArrayList<>();
    ImageViewPager viewPager;
    GalleryAdapter adapter;
    TextView bar;

    /** The pages of the gallery. */
    class GalleryAdapter extends PagerAdapter {
        final AlbumGalleryActivity activity = AlbumGalleryActivity.this;

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryPage page = new GalleryPage(activity);
            page.bind(images.get(position));
            page.setCallback(new AlbumGalleryCallback(this));
            page.setOnViewTapListener(new AlbumTapListener(this));
            // The tag is the page's index, which onBackPressed looks up with
            // findViewWithTag(getCurrentItem()).
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * after a removal each page is bound to its new index and its tag matches images again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra("selectedBmp");
        if (selected != null) {
            for (ImageItem item : selected) {
                // Nulls and items of any other select type are dropped, so the returned list can
                // be shorter than the list passed in even if nothing is removed.
                if (item != null && item.getSelectType() == ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal()) {
                    images.add(item);
                }
            }
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        viewPager = new ImageViewPager(this);
        adapter = new GalleryAdapter();
        viewPager.setAdapter(adapter);
        root.addView(viewPager);
        bar = new TextView(this);
        bar.setText("删除");
        bar.setTextColor(0xffffffff);
        bar.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, for example 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0x99000000);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCurrent();
            }
        });
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        // Called after the adapter is set so that the pager has pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * If the last image is removed, the gallery closes and returns an empty list.
     */
    void removeCurrent() {
        int index = viewPager.getCurrentItem();
        if (index >= 0 && index < images.size()) {
            images.remove(index);
            adapter.notifyDataSetChanged();
        }
        if (images.isEmpty()) {
            closeGallery();
        }
    }

    void onPhotoTap() {
        // Switches the bar between VISIBLE and GONE on each call.
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void closeGallery() {
        Intent data = new Intent();
        data.putExtra("selectedBmp", images);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the visible page first through handleBack; only when no page carries the
        // current index as its tag does the gallery close and return its list.
        GalleryPage page = (GalleryPage) viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (page == null) {
            closeGallery();
        } else {
            page.handleBack();
        }
    }
}
