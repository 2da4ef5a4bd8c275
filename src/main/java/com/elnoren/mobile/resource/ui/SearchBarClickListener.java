package com.elnoren.mobile.resource.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * The picker's search bar: asks for a keyword and searches the whole local library for it.
 */
class SearchBarClickListener implements View.OnClickListener {
    final ResourceSelectorFragment fragment;

    SearchBarClickListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EditText input = new EditText(fragment.getActivity());
        input.setSingleLine(true);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("搜索")
                .setView(input)
                .setPositiveButton("搜索", new SearchKeywordListener(fragment, input))
                .setNegativeButton("取消", null)
                .show();
    }
}
