package com.elnoren.mobile.resource.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the unit picker: the current unit closes it, the last row joins another unit.
 */
class UnitItemClickListener implements AdapterView.OnItemClickListener {
    final UnitSwitchPopup popup;

    UnitItemClickListener(UnitSwitchPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        if (position == parent.getCount() - 1) {
            if (popup.accountChecker == null || !popup.accountChecker.checkLogin(popup.activity, 992, 0)) {
                UnitHomeFragment.openInvitationCode(popup.activity);
            }
        }
    }
}
