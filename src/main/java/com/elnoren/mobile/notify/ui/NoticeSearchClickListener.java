/*
 * Opens NoticeSearchActivity when the search bar is tapped. It forwards the fragment's own
 * arguments, such as courseId, clazzList and any kw, whenever the fragment has arguments.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class NoticeSearchClickListener implements View.OnClickListener {
    final NoticeListFragment fragment;

    NoticeSearchClickListener(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, NoticeSearchActivity.class);
        Bundle args = fragment.getArguments();
        if (args != null) {
            intent.putExtras(args);
        }
        fragment.startActivity(intent);

    }
}
