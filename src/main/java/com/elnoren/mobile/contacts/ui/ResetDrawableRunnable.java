package com.elnoren.mobile.contacts.ui;

/**
 * Clears every compound drawable from the fragment's title view when run.
 */
class ResetDrawableRunnable implements Runnable {
    final ContactSelectFragment owner;

    ResetDrawableRunnable(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, 0, 0);
    }
}
