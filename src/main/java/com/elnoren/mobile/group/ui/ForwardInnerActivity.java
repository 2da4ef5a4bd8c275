package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the text and link it is given to WeChat friends and closes with the outcome
 * (RESULT_OK on success).
 */
public class ForwardInnerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("content");
        String url = getIntent().getStringExtra("url");
        ShareAction action = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new ForwardShareListener(this));
        if (title != null) {
            action = action.withTitle(title);
        }
        if (text != null) {
            action = action.withText(text);
        }
        if (url != null) {
            action = action.withTargetUrl(url);
        }
        action.share();
    }
}
