/*
 * Clickable span on the wallet phrase in a notice's content; a tap opens the wallet URL from
 * ApiUrls in a web view. updateDrawState sets only the blue colour and does not call the parent,
 * so the span is drawn without the default underline.
 */
package com.elnoren.mobile.notify.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

class WalletLinkSpan extends ClickableSpan {
    final NoticeBodyView body;

    WalletLinkSpan(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public void onClick(View view) {
        String walletUrl = ApiUrls.getMyPurseUrl();
        WebViewLauncher.launch(body.getContext(), walletUrl);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(Color.parseColor("#FF0099FF"));
    }
}
