/*
 * Switches between the my and friend tabs. The checked tab gets the active colours, and the friend
 * panel shows only for the friend tab, while other ids do nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final SubscriptionFragment host;

    TabCheckListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtnMy) {
            host.updateTabColors(host.myTab, host.friendTab);
            host.toggleFriendPanel(false);
        } else if (checkedId == R.id.rbtnFriend) {
            host.updateTabColors(host.friendTab, host.myTab);
            host.toggleFriendPanel(true);
        }
    }

}
