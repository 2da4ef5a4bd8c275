/*
 * Routes a tap on a picker row by the row's type and the fragment's mode.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

/**
 * A picker row: a folder opens, another resource is checked in select mode or opened in preview
 * mode.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ResourceSelectorFragment fragment;

    ItemClickListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Items that are not a Resource are ignored.
        if (!(item instanceof Resource)) {
            return;
        }
        Resource res = (Resource) item;
        // Folders are tested first, so tapping a folder opens it even in select mode. Other rows
        // toggle the checkbox in the tapped row view in select mode, or else are opened through
        // the fragment's resourceHelper.
        if (ResourceUtils.CATA_FOLDER.equals(res.getCataid())) {
            fragment.openFolder(res);
        } else if (fragment.isSelectMode()) {
            ((CheckBox) view.findViewById(R.id.cb_check)).toggle();
        } else {
            fragment.resourceHelper.openResource(res);
        }
    }
}
