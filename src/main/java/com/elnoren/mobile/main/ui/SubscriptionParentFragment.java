/*
 * Subscription home page opened on its own screen through the generic fragment container.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.resource.ui.SubscriptionFragment;

/**
 * 订阅列表页：在片段容器界面里单独打开的订阅首页。
 */
public class SubscriptionParentFragment extends SubscriptionFragment {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // The container receives this class's fully qualified name under EXTRA_FRAGMENT to know
        // which fragment to host.
        intent.putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, SubscriptionParentFragment.class.getName());
        context.startActivity(intent);
    }
}
