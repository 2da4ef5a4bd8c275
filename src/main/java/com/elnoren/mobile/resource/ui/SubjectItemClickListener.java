package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.SubjectData;

class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectListFragment fragment;

    SubjectItemClickListener(SubjectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads through the list view's adapter, which offsets position for any header rows the list
        // adds.
        fragment.openSubjectWeb((SubjectData) (adapterView.getAdapter()).getItem(position));
    }
}
