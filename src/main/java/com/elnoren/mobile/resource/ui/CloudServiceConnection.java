/*
 * Stores the ResourceCloudService binder in SubjectListFragment.cloudBinder once the bind made in
 * onAttach connects. Until then the field is null, which is why the subscribe and remove paths
 * check it first.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.resource.ResourceCloudService;

class CloudServiceConnection implements ServiceConnection {
    final SubjectListFragment fragment;

    CloudServiceConnection(SubjectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        fragment.cloudBinder = (ResourceCloudService.CloudServiceBinder) iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
