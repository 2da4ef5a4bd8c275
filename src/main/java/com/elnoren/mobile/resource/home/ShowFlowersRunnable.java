/*
 * Posted by FlowerListenerAdapter after three seconds; it clears the flower view and redraws it
 * from the fragment's cached flowerData.
 */
package com.elnoren.mobile.resource.home;

class ShowFlowersRunnable implements Runnable {
    final FlowerListenerAdapter listener;

    ShowFlowersRunnable(FlowerListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.unitHome.flowerView.clear();
        listener.unitHome.showFlowers(listener.unitHome.flowerData);
    }
}
