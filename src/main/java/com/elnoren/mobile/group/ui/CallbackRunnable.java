/*
 * Runs on the requester's handler thread and passes the request's type to its ResultCallback.
 */
package com.elnoren.mobile.group.ui;

class CallbackRunnable implements Runnable {
    final RequestRunnable runnable;

    CallbackRunnable(RequestRunnable requestRunnable) {
        this.runnable = requestRunnable;
    }

    public void run() {
        this.runnable.requester.callback.onResult(this.runnable.type);
    }
}
