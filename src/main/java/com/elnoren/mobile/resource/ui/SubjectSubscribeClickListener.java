/*
 * Add-button handler bound per row by SubjectListAdapter. It reads actionListener at click time,
 * so a listener set after binding still applies; with none set, the click does nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.SubjectData;

class SubjectSubscribeClickListener implements View.OnClickListener {
    final SubjectListAdapter adapter;
    final SubjectData subject;

    SubjectSubscribeClickListener(SubjectListAdapter adapter, SubjectData subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onSubscribe(subject);
        }
    }
}
