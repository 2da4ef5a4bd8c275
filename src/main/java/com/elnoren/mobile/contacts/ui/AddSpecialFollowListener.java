/*
 * Click handler for the add button on the special-follow list. It opens ContactListFragment in
 * add-special-follow mode with request code REQUEST_ADD_SPECIAL_FOLLOW, which is the code
 * SpecialFollowFragment.onActivityResult answers by refreshing.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

class AddSpecialFollowListener implements View.OnClickListener {

    private final SpecialFollowFragment owner;

    AddSpecialFollowListener(SpecialFollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(owner.activity, ContactListFragment.class);
        it.putExtra(CommonConstants.EXTRA_MODE, CommonConstants.MODE_ADD_SPECIAL_FOLLOW);
        owner.startFragmentForResult(it, SpecialFollowFragment.REQUEST_ADD_SPECIAL_FOLLOW);
    }
}
