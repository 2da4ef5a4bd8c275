/*
 * Routes the adapter's row buttons to SubjectListFragment. Subscribing opens the folder picker
 * directly, while unsubscribing first asks for confirmation.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.SubjectData;

class SubjectActionDispatcher implements SubjectListAdapter.SubjectActionListener {
    final SubjectListFragment fragment;

    SubjectActionDispatcher(SubjectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(SubjectData subjectData) {
        fragment.subscribeSubject(subjectData);
    }

    @Override
    public void onUnsubscribe(SubjectData subjectData) {
        fragment.confirmRemove(subjectData);
    }
}
