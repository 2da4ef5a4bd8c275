/*
 * Runnable that calls the controller's startPolling each time a handler or thread runs it.
 */
package com.elnoren.mobile.live;

class ControllerTimeoutRunnable implements Runnable {

    final LiveController controller;

    ControllerTimeoutRunnable(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.startPolling();
    }
}
