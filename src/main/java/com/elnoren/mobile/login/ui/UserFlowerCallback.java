/*
 * Feeds flower data into the PersonProfileFragment's statistics view; errors are ignored.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

class UserFlowerCallback implements FlowerManager.FlowerCallback {

    final PersonProfileFragment loginFragment;

    UserFlowerCallback(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onFlowerLoaded(List<UserFlower> flowers) {
        // Only the first entry's count is shown, and nothing updates when the fragment is detached
        // or the list is null or empty.
        if (loginFragment.isAdded() && flowers != null && !flowers.isEmpty())
            loginFragment.updateStatisView(flowers.get(0).getCount());
    }

    @Override
    public void onFlowerError(String msg) {
    }
}
