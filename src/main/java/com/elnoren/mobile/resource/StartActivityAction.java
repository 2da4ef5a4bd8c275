/*
 * Launches the stored Intent through the opener and resets the opener's pending and current
 * resources and its busy flag. Only after that does it ask the opener to prefetch the resource.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;

class StartActivityAction implements ResourceOpener.ResourceCallback {
    final ResourceOpener host;
    final Intent intent;

    StartActivityAction(ResourceOpener host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public void accept(Resource resource) {
        host.launch(intent);
        host.pendingResource = null;
        host.currentResource = null;
        host.busy = false;
        host.prefetchResource(resource);
    }
}
