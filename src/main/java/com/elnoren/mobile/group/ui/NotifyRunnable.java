/*
 * Tells the activity's attach panel that its content changed, skipping the call when the panel has
 * not been created.
 */
package com.elnoren.mobile.group.ui;

class NotifyRunnable implements Runnable {
    final ForwardToGroupEditorActivity activity;

    NotifyRunnable(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.attachPanel != null) {
            activity.attachPanel.notifyChanged();
        }
    }
}
