/*
 * Completion listener for loadUnitResources: it clears isLoading on any result so a later load can
 * start, and refreshes the resource list only on success.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.ResLoadTask;

class ResourceLoadListener implements ResLoadTask.ResultListener {
    final UnitHomeFragment unitHome;

    ResourceLoadListener(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onResult(boolean success) {
        unitHome.isLoading = false;
        if(success) {
            unitHome.refreshResourceList();
        }
    }
}
