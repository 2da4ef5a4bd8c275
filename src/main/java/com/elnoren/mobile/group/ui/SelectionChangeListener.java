/*
 * Whenever the selector fragment reports a selection change, marks the search activity's selection
 * as changed and has it refresh.
 */
package com.elnoren.mobile.group.ui;

class SelectionChangeListener implements GroupSelectorFragment.OnSelectionChangedListener {
    final GroupSelectorSearchActivity activity;

    SelectionChangeListener(GroupSelectorSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelectionChanged() {
        activity.selectionChanged = true;
        activity.updateSelection();
    }
}
