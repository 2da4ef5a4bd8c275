/*
 * Adapter counter that hands message, unread and resource counts to the fragment's resource cache.
 * The cache is looked up on every call, so it follows any replacement of fragment.resourceCache.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

class MyResourceCounter implements ResourceAdapter.Counter {
    MyAndFriendsSubDataFragment fragment;
    public MyResourceCounter(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int countMessages(long cfid) {
        return fragment.resourceCache.countMessages(cfid);
    }

    @Override
    public int getUnreadCount(Resource r) {
        return fragment.resourceCache.getUnreadCount(r);
    }

    @Override
    public int countResources(long cfid) {
        return fragment.resourceCache.countResources(cfid);
    }
}
