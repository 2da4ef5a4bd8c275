/*
 * Keeps the picker's selection in the fragment's selectedResources list. Rows are matched by
 * cataid and key rather than by object, so a reloaded copy of a row still counts as selected. The
 * adapter asks isSelected to draw each checkbox and reports ticks through onSelectionChanged.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * The picker's selection: a row is checked when its cataid and key are selected; checking adds it
 * unless the selection is full, unchecking removes it.
 */
class AdapterSelectionListener implements ResourceSelectorAdapter.OnSelectionChangedListener {
    final ResourceSelectorFragment fragment;

    AdapterSelectionListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Linear search that returns the first match or -1. Two resources with equal cataid and key
     * count as the same row.
     */
    private int indexOf(Resource res) {
        for (int i = 0; i < fragment.selectedResources.size(); i++) {
            Resource s = fragment.selectedResources.get(i);
            if (StringUtils.isEqual(s.getCataid(), res.getCataid()) && StringUtils.isEqual(s.getKey(), res.getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isSelected(Resource res) {
        return indexOf(res) >= 0;
    }

    @Override
    public void onSelectionChanged(Resource res, boolean selected) {
        int index = indexOf(res);
        // Checking a row that is already selected, or unchecking one that is not, changes nothing,
        // but the buttons are still updated.
        if (selected && index < 0) {
            // When the selection is full, the adapter is redrawn so the checkbox just ticked shows
            // unchecked again.
            if (fragment.isSelectionFull()) {
                ToastUtils.showText(fragment.getActivity(), "亲，最多只能选择" + ResourceSelectorFragment.MAX_SELECTION + "个资源哦");
                fragment.refreshAdapter();
                return;
            }
            fragment.selectedResources.add(res);
        } else if (!selected && index >= 0) {
            fragment.selectedResources.remove(index);
        }
        fragment.updateButtons();
    }
}
