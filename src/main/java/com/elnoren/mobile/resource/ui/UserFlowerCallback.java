/*
 * Receives a user's flower list from the flower manager and shows the first entry's count, or
 * shows an error toast.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class UserFlowerCallback implements FlowerManager.UserFlowerListener {
    final MyAndFriendsSubDataFragment fragment;

    UserFlowerCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> data) {
        // A null or empty list shows nothing. With several entries, only the first count is used.
        if (data != null && !data.isEmpty()) {
            fragment.showFlowerData(data.get(0).getCount());
        }
    }

    @Override
    public void onFlowerError(String msg) {
        // A message that StringUtils treats as empty is replaced by a fixed fallback text, so the
        // toast has something to show.
        if (StringUtils.isEmpty(msg)) {
            msg = "加载失败";
        }
        ToastUtils.showText(fragment.activity, msg);
    }
}
