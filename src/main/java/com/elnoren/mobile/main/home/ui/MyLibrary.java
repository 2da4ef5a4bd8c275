/*
 * Activity that hosts MyAndFriendsSubDataFragment in a container layout and passes its launch
 * intent's extras on as the fragment's arguments.
 */
package com.elnoren.mobile.main.home.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

/**
 * 我的书房：个人资源列表单独成页（应用入口打开）。
 */
public class MyLibrary extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // On recreation the fragment manager restores the fragment it already has, so adding only
        // without saved state avoids a second copy.
        if (savedInstanceState == null) {
            MyAndFriendsSubDataFragment fragment = new MyAndFriendsSubDataFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
