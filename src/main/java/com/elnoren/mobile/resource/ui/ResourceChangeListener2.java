/*
 * Open-completion listener that calls notifyDataSetChanged on the fragment's resource adapter,
 * redrawing the list after a resource has been opened.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

class ResourceChangeListener2 implements ResourceOpener.OpenListener {
    MyAndFriendsSubDataFragment fragment;
    public ResourceChangeListener2(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onComplete() {
        fragment.resourceAdapter.notifyDataSetChanged();
    }
}
