/*
 * Maps the group popup menu's two actions onto the owning fragment: creating a group opens the
 * department builder, and adding a person opens the person builder.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.GroupPopupMenu;

class PanelActionListener implements GroupPopupMenu.PanelListener {
    final ContactSelectFragment owner;

    PanelActionListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateGroup() {
        owner.openBuildDept();
    }

    @Override
    public void onAddPerson() {
        owner.openBuildPerson();
    }
}
