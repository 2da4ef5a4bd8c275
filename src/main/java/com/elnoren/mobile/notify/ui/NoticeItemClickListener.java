/*
 * Opens a tapped notice in NoticeBodyActivity, passing its id. Null rows are skipped, and so are
 * notices whose source type is 3.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.notify.NoticeInfo;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeListFragment fragment;

    NoticeItemClickListener(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeInfo notice = (NoticeInfo) parent.getItemAtPosition(position);
        if (notice == null) {
            return;
        }
        if (notice.getSourceType() != 3) {
            Intent intent = new Intent(fragment.activity, NoticeBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("noticeId", notice.getId());
            intent.putExtras(bundle);
            // Started from the hosting activity with REQUEST_NOTICE_BODY.
            // NoticeListFragment.onActivityResult checks this code to drop the notice when the
            // body screen returns RESULT_OK.
            fragment.getActivity().startActivityForResult(intent, NoticeListFragment.REQUEST_NOTICE_BODY);
        }
    }
}
