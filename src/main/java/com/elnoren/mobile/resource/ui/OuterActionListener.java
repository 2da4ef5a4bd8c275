/*
 * MoveFolderDialog action callback, reached through a FolderActionListener, that makes the host
 * fragment check for RSS updates.
 */
package com.elnoren.mobile.resource.ui;

class OuterActionListener implements MoveFolderDialog.ActionListener {

    final SubscriptionFragment.FolderActionListener outer;

    OuterActionListener(SubscriptionFragment.FolderActionListener outer){
        this.outer = outer;
    }

    @Override
    public void onAction() {
        outer.host.checkRssUpdate();
    }

}
