/*
 * Positive-button handler of the replay prompt shown by LiveCourseClickListener. It reads the
 * course's live params through the parent listener and builds the review URL from the stream name
 * via ApiUrls. It then opens WebAppCommonViewer with that URL, the course's toolbar type and
 * FROM_LIVE under KEY_FROM.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

class ReplayClickListener implements DialogInterface.OnClickListener {
    final LiveCourseClickListener parent;

    ReplayClickListener(LiveCourseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LiveParams liveParams = parent.course.getLiveParams();
        // Without live params nothing is opened.
        if (liveParams != null) {
            String reviewUrl = ApiUrls.getLiveReviewUrl(liveParams.getStreamName());
            WebViewerParams params = new WebViewerParams();
            params.setUrl(reviewUrl);
            // The toolbar type comes from the same course the card was bound with, so the viewer
            // matches that card's setting.
            params.setToolbarType(parent.course.getToolbarType());
            Intent toAppViewer = new Intent(parent.view.context,
                    WebAppCommonViewer.class);
            toAppViewer.putExtra("webViewerParams", params);
            toAppViewer.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_LIVE);
            parent.view.context.startActivity(toAppViewer);
        }
    }
}
