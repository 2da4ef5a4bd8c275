/*
 * Relays a PetalDialog refresh to the page by firing the CLIENT_REFRESH_EVENT JavaScript event on
 * the owning action's WebClient, and skips it when that client is null.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.fanya.flower.PetalDialog;

class PetalRefreshListener implements PetalDialog.OnRefreshListener {

    final PetalShowAction owner;

    PetalRefreshListener(PetalShowAction host) {
        this.owner = host;
    }

    @Override
    public void onRefresh() {
        if(owner.webClient!=null){
            owner.webClient.callJsEvent("CLIENT_REFRESH_EVENT");
        }
    }
}
