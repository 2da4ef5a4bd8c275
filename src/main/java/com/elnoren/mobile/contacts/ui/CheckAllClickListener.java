/*
 * Toggles selection of the whole list from the select-all box. When the box reads unchecked, the
 * adapter's selectAll runs and setSelectAll gets false; otherwise deselectAll runs and
 * setSelectAll gets true. The confirm count is refreshed on both paths.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class CheckAllClickListener implements View.OnClickListener {
    final ContactSelectFragment owner;

    CheckAllClickListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.selectAllBox.isChecked()) {
            owner.adapter.selectAll();
            owner.setSelectAll(false);
        } else {
            owner.adapter.deselectAll();
            owner.setSelectAll(true);
        }
        owner.updateConfirmCount();
    }
}
