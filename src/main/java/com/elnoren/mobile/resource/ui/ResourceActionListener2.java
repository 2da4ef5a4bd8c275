/*
 * MoveFolderDialog action callback held directly by the fragment, and any action triggers its RSS
 * update check.
 */
package com.elnoren.mobile.resource.ui;

class ResourceActionListener2 implements MoveFolderDialog.ActionListener {

    final SubscriptionFragment host;

    ResourceActionListener2(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onAction() {
        host.checkRssUpdate();
    }

}
