/*
 * Link-tap callback for the content text; it only raises suppressClick, so NoticeBodyView.onClick
 * skips the edit action for the click that follows.
 */
package com.elnoren.mobile.notify.widget;

import com.elnoren.mobile.util.LinkTextHelper.TextLinkCallback;

class LinkClickCallback extends TextLinkCallback {
    final NoticeBodyView body;

    LinkClickCallback(NoticeBodyView noticeBodyView) {
        body = noticeBodyView;
    }

    @Override
    public void onLinkClick(String url) {
        body.suppressClick = true;
    }
}
