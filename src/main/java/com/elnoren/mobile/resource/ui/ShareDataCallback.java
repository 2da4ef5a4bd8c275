/*
 * Opens a user's subscription tab when the user on a shared item is tapped. A container activity
 * is told which fragment class to host, and the user's id and name go in a bundle under "data".
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

class ShareDataCallback implements SharedDataAdapter.OnUserClickListener {
    final MyAndFriendsSubDataFragment fragment;

    ShareDataCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(SharedData sharedData) {
        Intent intent = new Intent(fragment.activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle bundle = new Bundle();
        // Concatenating with an empty string stores the uid as text, whatever type getUid returns.
        bundle.putString("uid", sharedData.getUid() + "");
        bundle.putString("name", sharedData.getUname());
        intent.putExtra("data", bundle);
        fragment.activity.startActivity(intent);
    }
}
