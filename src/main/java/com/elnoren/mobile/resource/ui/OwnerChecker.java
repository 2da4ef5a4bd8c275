/*
 * Tells the adapter whether the shelf belongs to the viewer. The answer is true only when
 * arguments exist, a current user exists and that user's id equals the uid argument; missing
 * arguments or no current user give false.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.user.UserInfo;

class OwnerChecker implements ResourceAdapter.Checker {
    final FolderShelfFragment fragment;

    OwnerChecker(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean isOwner() {
        boolean isOwner = false;
        if (fragment.getArguments() != null) {
            UserInfo me = fragment.getCurrentUser();
            String uid = fragment.getArguments().getString("uid");
            isOwner = (me != null && me.getId().equals(uid));
        }
        return isOwner;
    }
}
