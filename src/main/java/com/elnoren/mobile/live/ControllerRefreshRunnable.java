/*
 * Runnable that calls the controller's scheduleRefresh each time a handler runs it, and does
 * nothing else.
 */
package com.elnoren.mobile.live;

class ControllerRefreshRunnable implements Runnable {

    final LiveController controller;

    ControllerRefreshRunnable(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.scheduleRefresh();
    }
}
