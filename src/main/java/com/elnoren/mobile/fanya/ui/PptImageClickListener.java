/*
 * Opens the tapped slide's link in the in-app web viewer. A tap does nothing when the active's
 * type is "26" or its link is empty.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.StringUtils;

class PptImageClickListener implements View.OnClickListener {
    final PptImageFragment2 fragment;

    PptImageClickListener(PptImageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isEqual(fragment.active.getActive_type(), "26")) {
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            String url = fragment.active.getJurl();
            if (!StringUtils.isEmpty(url)) {
                AccountManager accountManager = AccountManager.getInstance(fragment.getActivity());
                String tId = accountManager.getTid();
                String uid = accountManager.getUid();
                // Appends the account's tid and uid as query parameters. They are joined with &
                // when the link already has a query and with ? otherwise, so page?x=1 becomes
                // page?x=1&tid=T&uid=U.
                url += (url.contains("?") ? "&" : "?") + "tid=" + tId + "&uid=" + uid;
                params.setUrl(url);
                params.setTitle("");
                Intent intent = new Intent(fragment.getActivity(), WebAppCommonViewer.class);
                intent.putExtra("webViewerParams", params);
                fragment.getActivity().startActivity(intent);
            }
        }
    }
}
