/*
 * Lists the users who praised one notice, reusing PraiseUserListFragment with a notice-specific
 * URL and title.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.ui.PraiseUserListFragment;

public class NoticePraiseListFragment extends PraiseUserListFragment {

    private int noticeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before super.onActivityCreated, so the id is set if that call builds a URL. It
        // is -1 when the argument is missing.
        noticeId = getArguments().getInt("noticeId", -1);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String buildUrl(int page, int pageSize) {
        return ApiUrls.getNoticePraises(activity, "" + noticeId, page, pageSize, 0);
    }

    @Override
    protected void updateTitle() {
        // For example, a praiseCount of 5 puts "5" before the fixed text.
        titleBar.titleText.setText(praiseCount + "人觉得这个通知很赞");
    }
}
