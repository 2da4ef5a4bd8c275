/*
 * Click handler that asks the topic editor fragment to refresh its submit state by calling
 * refreshSubmit with false.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final TopicEditorFragment fragment;

    ReplyClickListener(TopicEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TopicEditorFragment.refreshSubmit(fragment, false);
    }
}
