/*
 * Ignores the resource and shows a new SubscriptionFragment through the opener's dispatcher. It
 * then resets the opener's pending and current resources and its busy flag.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.SubscriptionFragment;

class ShowShelfAction implements ResourceOpener.ResourceCallback {
    final ResourceOpener host;

    ShowShelfAction(ResourceOpener host) {
        this.host = host;
    }

    @Override
    public void accept(Resource resource) {
        SubscriptionFragment fragment = SubscriptionFragment.newInstance();
        host.dispatcher.showFragment(fragment);
        host.pendingResource = null;
        host.currentResource = null;
        host.busy = false;
    }
}
