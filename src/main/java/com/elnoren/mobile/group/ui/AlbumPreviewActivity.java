/*
 * Pages through the images of "showImgList" starting at "position", with a bottom bar holding a
 * check box for the current image and a done button. The selection starts from "selectedBmp" and
 * is matched by image path through indexOf, so picked items need not be the same objects as the
 * shown ones. toggleCurrent adds or removes the current image and refuses to add once the
 * selection holds max items. finishWith returns the selection with a backType: the done button
 * gives 1, and a back press that no zoomed page takes gives 0. The check box is reset from the
 * selection on every page change.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.ImageItem;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

/**
 * Looks through an album's images ("showImgList") from "position" and picks them, at most
 * "imgChooseMax" with those already picked ("selectedBmp"). Back returns the choice (backType 0);
 * "完成" returns it to be used at once (backType 1). The choice goes back as "selectedImages".
 */
public class AlbumPreviewActivity extends BaseActivity {

    ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Starts as the incoming selection and is what finishWith returns; membership is decided by
     * path, not by identity.
     */
    ArrayList<ImageItem> selected = new ArrayList<>();
    /**
     * Defaults to 9 when the caller sends no "imgChooseMax".
     */
    int max;
    ViewPager viewPager;
    CheckBox checkBox;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> shown = (ArrayList<ImageItem>) getIntent().getSerializableExtra("showImgList");
        if (shown != null) {
            images.addAll(shown);
        }
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) getIntent().getSerializableExtra("selectedBmp");
        if (picked != null) {
            selected.addAll(picked);
        }
        max = getIntent().getIntExtra("imgChooseMax", 9);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GalleryPage page = new GalleryPage(AlbumPreviewActivity.this);
                page.bind(images.get(position));
                // The position tag lets onBackPressed find the page in view.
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
        });
        root.addView(viewPager);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0x99000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(this);
        checkBox.setText("选择");
        checkBox.setTextColor(0xffffffff);
        bar.addView(checkBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(this);
        done.setText("完成");
        done.setTextColor(0xff0099ff);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        done.setPadding(pad, pad, pad, pad);
        bar.addView(done);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A single CheckBox serves all pages, so it has to be reset from the selection
                // whenever the page changes.
                checkBox.setChecked(indexOf(images.get(position)) >= 0);
            }
        });
        // setCurrentItem may not fire onPageSelected, for example when the start position is 0,
        // the pager's first item, so the box is set by hand; the bounds check guards against a
        // position outside the list.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        if (position >= 0 && position < images.size()) {
            checkBox.setChecked(indexOf(images.get(position)) >= 0);
        }
    }

    /**
     * Linear search by image path that returns -1 when the item is absent; selected entries with a
     * null path never match.
     */
    int indexOf(ImageItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getImagePath() != null && selected.get(i).getImagePath().equals(item.getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * By the time this runs, the click has already flipped the box; the method decides the real
     * state and sets the box to match at the end.
     */
    void toggleCurrent() {
        int position = viewPager.getCurrentItem();
        if (position < 0 || position >= images.size()) {
            return;
        }
        ImageItem item = images.get(position);
        int index = indexOf(item);
        if (index >= 0) {
            selected.remove(index);
            item.setSelected(false);
        } else if (selected.size() >= max) {
            checkBox.setChecked(false);
            ToastUtils.showText(this, String.format("你最多只能选择%1$s张图片", max));
            return;
        } else {
            // The item shown is flagged and added itself, so it is the same object in both lists.
            item.setSelected(true);
            selected.add(item);
        }
        checkBox.setChecked(indexOf(item) >= 0);
    }

    void finishWith(int backType) {
        Intent data = new Intent();
        data.putExtra("selectedImages", selected);
        data.putExtra("backType", backType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        GalleryPage page = (GalleryPage) viewPager.findViewWithTag(viewPager.getCurrentItem());
        // A zoomed page takes back first through handleBack; otherwise, including when no page is
        // found, back returns the choice with backType 0.
        if (page != null && page.zoomAttacher.isZoomed()) {
            page.handleBack();
        } else {
            finishWith(0);
        }
    }
}
