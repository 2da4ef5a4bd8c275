/*
 * Shows one picture on a black, full-screen ImageView built in code, scaled to fit. The activity
 * is the view's click listener and finishes on any tap.
 */
package com.elnoren.mobile.rss.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.core.BaseActivity;
import com.fanzhou.image.loader.ImageLoader2;

/**
 * One picture of an article full screen (extra "imgUrl"); a tap closes it.
 */
public class RssImageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        setContentView(image);
        String url = getIntent().getStringExtra("imgUrl");
        // Without the extra, the screen stays black until tapped.
        if (url != null) {
            ImageLoader2.getInstance().displayImage(url, image);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
