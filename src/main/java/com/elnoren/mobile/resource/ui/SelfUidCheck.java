/*
 * Reports whether the list shown belongs to the signed-in user by comparing the current user's id
 * with the "uid" fragment argument. With no arguments or no current user the result is false, and
 * a missing uid argument also gives false, since the comparison is exact string equality.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.user.UserInfo;

class SelfUidCheck implements ResourceAdapter.Checker {
    HisSubscripeFragment fragment;

    public SelfUidCheck(HisSubscripeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isCurrentUser() {
        boolean isCurrentUser = false;
        if (fragment.getArguments() != null) {
            UserInfo userInfo = fragment.getCurrentUser();
            String tUID = fragment.getArguments().getString("uid");
            if (userInfo != null && userInfo.getId().equals(tUID)) {
                isCurrentUser = true;
            }

        }
        return isCurrentUser;
    }
}
