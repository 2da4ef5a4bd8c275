package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.attention.model.SharedData;

/**
 * Friends' shared data under the library list; ResourceAdapter draws its rows, and a tap on the
 * friend who shared an item goes to this listener.
 */
public class SharedDataAdapter {

    public interface OnUserClickListener {
        void onUserClick(SharedData sharedData);
    }

    private SharedDataAdapter() {
    }
}
