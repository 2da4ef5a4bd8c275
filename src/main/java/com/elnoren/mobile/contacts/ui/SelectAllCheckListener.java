/*
 * Select-all checkbox handler: checking sets the selection to every displayed contact, and
 * unchecking empties it. Both then update the label, redraw the rows and refresh the confirm
 * count.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final GroupMemberFragment owner;

    SelectAllCheckListener(GroupMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.selectedPersons.clear();
            // Only the rows loaded so far are selected; members on pages not yet loaded are not.
            owner.selectedPersons.addAll(owner.contacts);
            owner.updateSelectAllText(true);
        } else {
            owner.selectedPersons.clear();
            owner.updateSelectAllText(false);
        }
        owner.adapter.notifyDataSetChanged();
        owner.updateConfirmText();
    }
}
