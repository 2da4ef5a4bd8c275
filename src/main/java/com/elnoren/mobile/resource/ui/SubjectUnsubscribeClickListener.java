/*
 * Remove-button handler that SubjectListAdapter binds to rows already stored locally. It reads
 * actionListener at click time and ignores the click when none is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.SubjectData;

class SubjectUnsubscribeClickListener implements View.OnClickListener {
    final SubjectListAdapter adapter;
    final SubjectData subject;

    SubjectUnsubscribeClickListener(SubjectListAdapter adapter, SubjectData subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onUnsubscribe(subject);
        }
    }
}
