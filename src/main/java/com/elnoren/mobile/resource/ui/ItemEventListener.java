/*
 * Adapter event callback that forwards every action string and its object unchanged to the
 * fragment's handleItemEvent.
 */
package com.elnoren.mobile.resource.ui;

class ItemEventListener implements ResourceAdapter.EventCallback {
    MyAndFriendsSubDataFragment fragment;
    public ItemEventListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(String action, Object object) {
        fragment.handleItemEvent(action, object);
    }
}
